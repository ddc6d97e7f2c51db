package app.camera.live

import com.permissionx.guolindev.callback.RequestCallback

typealias PermissionResultCallback = RequestCallback
