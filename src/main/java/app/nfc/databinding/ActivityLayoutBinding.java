/*
 * Keeps typed references to a screen's views: a CameraX PreviewView, a SurfaceView overlay, Lottie
 * animations, three numbered error rows, and nested header, step and loader bindings. The
 * constructor only stores its thirty-nine arguments in final fields and neither finds nor checks
 * anything, so a caller must supply each view in parameter order. getRoot returns rootLayout, the
 * RelativeLayout passed first.
 */
package app.nfc.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityLayoutBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final CardView btnRescanningDocuments;
    public final CardView cardInstruction;
    /**
     * A CustomLoaderBinding rather than a view; its bind method makes the binding's rootLayout and
     * background the same FrameLayout.
     */
    public final CustomLoaderBinding customLoader;
    public final ImageView imgBackcrdScan;
    public final ImageView imgBottom;
    /**
     * The Error1 to Error3 image, layout and text fields form three parallel sets; nothing here
     * links a txtError to its lytError, so callers pair them by number.
     */
    public final ImageView imgError1;
    public final ImageView imgError2;
    public final ImageView imgError3;
    /**
     * Despite the img prefix, imgScanComplete is a LottieAnimationView, while imgScanFail is a
     * plain ImageView.
     */
    public final LottieAnimationView imgScanComplete;
    public final ImageView imgScanFail;
    /**
     * layoutHeader and layoutStepMain are HeaderBinding and StepsBinding objects, and their views
     * are reached through their own fields.
     */
    public final HeaderBinding layoutHeader;
    public final LinearLayout layoutParentHeader;
    public final StepsBinding layoutStepMain;
    public final LottieAnimationView lottieAnimationView;
    public final LinearLayout lyoutScanComplete;
    public final LinearLayout lyoutScanFail;
    public final LinearLayout lytBottom;
    public final LinearLayout lytError1;
    public final LinearLayout lytError2;
    public final LinearLayout lytError3;
    public final LinearLayout lytScanInstruction;
    public final RelativeLayout lytTransparent;
    /**
     * overlay is a SurfaceView and previewView is a CameraX PreviewView; they are held as separate
     * views of different types.
     */
    public final SurfaceView overlay;
    public final PreviewView previewView;
    public final LinearLayout scan;
    public final TextView statusTxt;
    /**
     * testimg1 and testimg2 are plain ImageViews like the others; nothing here sets their content.
     */
    public final ImageView testimg1;
    public final ImageView testimg2;
    public final TextView txtBottom;
    public final TextView txtError1;
    public final TextView txtError2;
    public final TextView txtError3;
    public final TextView txtGlare;
    public final TextView txtRescanningDocuments;
    public final TextView txtScanCompleted;
    public final TextView txtScanFail;
    public final TextView txtScanInstruction;
    public final TextView txtTurnDoc;

    /**
     * Thirty-nine parameters in field order, many of one type: a swapped pair of TextViews or
     * LinearLayouts compiles and runs but binds the wrong views.
     */
    public ActivityLayoutBinding(RelativeLayout rootLayout, CardView btnRescanningDocuments, CardView cardInstruction, CustomLoaderBinding customLoader, ImageView imgBackcrdScan, ImageView imgBottom, ImageView imgError1, ImageView imgError2, ImageView imgError3, LottieAnimationView imgScanComplete, ImageView imgScanFail, HeaderBinding layoutHeader, LinearLayout layoutParentHeader, StepsBinding layoutStepMain, LottieAnimationView lottieAnimationView, LinearLayout lyoutScanComplete, LinearLayout lyoutScanFail, LinearLayout lytBottom, LinearLayout lytError1, LinearLayout lytError2, LinearLayout lytError3, LinearLayout lytScanInstruction, RelativeLayout lytTransparent, SurfaceView overlay, PreviewView previewView, LinearLayout scan, TextView statusTxt, ImageView testimg1, ImageView testimg2, TextView txtBottom, TextView txtError1, TextView txtError2, TextView txtError3, TextView txtGlare, TextView txtRescanningDocuments, TextView txtScanCompleted, TextView txtScanFail, TextView txtScanInstruction, TextView txtTurnDoc) {
        this.rootLayout = rootLayout;
        this.btnRescanningDocuments = btnRescanningDocuments;
        this.cardInstruction = cardInstruction;
        this.customLoader = customLoader;
        this.imgBackcrdScan = imgBackcrdScan;
        this.imgBottom = imgBottom;
        this.imgError1 = imgError1;
        this.imgError2 = imgError2;
        this.imgError3 = imgError3;
        this.imgScanComplete = imgScanComplete;
        this.imgScanFail = imgScanFail;
        this.layoutHeader = layoutHeader;
        this.layoutParentHeader = layoutParentHeader;
        this.layoutStepMain = layoutStepMain;
        this.lottieAnimationView = lottieAnimationView;
        this.lyoutScanComplete = lyoutScanComplete;
        this.lyoutScanFail = lyoutScanFail;
        this.lytBottom = lytBottom;
        this.lytError1 = lytError1;
        this.lytError2 = lytError2;
        this.lytError3 = lytError3;
        this.lytScanInstruction = lytScanInstruction;
        this.lytTransparent = lytTransparent;
        this.overlay = overlay;
        this.previewView = previewView;
        this.scan = scan;
        this.statusTxt = statusTxt;
        this.testimg1 = testimg1;
        this.testimg2 = testimg2;
        this.txtBottom = txtBottom;
        this.txtError1 = txtError1;
        this.txtError2 = txtError2;
        this.txtError3 = txtError3;
        this.txtGlare = txtGlare;
        this.txtRescanningDocuments = txtRescanningDocuments;
        this.txtScanCompleted = txtScanCompleted;
        this.txtScanFail = txtScanFail;
        this.txtScanInstruction = txtScanInstruction;
        this.txtTurnDoc = txtTurnDoc;
    }

    /**
     * Returns the RelativeLayout passed as the first constructor argument.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
