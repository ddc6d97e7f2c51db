package app.camera.live

import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import rentabex.verify.sdkNew.R

/**
 * Glide [com.bumptech.glide.request.RequestListener] for the card-flip GIF.
 * When the GIF is ready it:
 *
 *  1. Makes the [CameraOverlayManager.binding.instructionText] visible and sets it to
 *     the "turn document" string.
 *  2. Limits the GIF to 1 loop and registers a [DrawableAnimationCallback]
 *     to detect when the single loop completes.
 *
 * `return false` lets Glide continue its normal target-setting flow.
 */
class GifLoadListener(private val controller: CameraOverlayManager)
    : RequestListener<GifDrawable>
{

    /**
     * Returning false leaves the failure to Glide's usual handling. The turn-document text is not
     * touched, and no loop callback is registered.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>,
        isFirstResource: Boolean,
    ): Boolean = false

    override fun onResourceReady(
        resource: GifDrawable,
        model: Any,
        target: Target<GifDrawable>,
        dataSource: com.bumptech.glide.load.DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        val gifDrawable = resource

        controller.binding.txtTurnDoc.visibility = View.VISIBLE
        controller.binding.txtTurnDoc.text = controller.activity.getString(R.string.turn_document)

        // A single loop makes the animation end, and the registered callback's end event, happen
        // after one flip.
        gifDrawable.setLoopCount(1)

        // Registered before returning false, which lets Glide then put the drawable on the target.
        gifDrawable.registerAnimationCallback(
            DrawableAnimationCallback(controller)
        )

        return false // let Glide proceed with the target
    }
}
