package inapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import action.Action;

import actionmodel.RatingChangeAction;

import com.moengage.inapp.internal.d_2.ActivityTracker;
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException;
import com.moengage.inapp.internal.exceptions.ImageNotFoundException;
import com.moengage.inapp.internal.exceptions.VideoNotFoundException;
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar;
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar;

import core.ThreadProvider;

import handler.ActionExecutor;
import handler.ImageRenderer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import media.MediaLoader;

import model.Border;
import model.Campaign;
import model.Container;
import model.Insets;
import model.Padding;
import model.Spacing;
import model.ViewConfig;
import model.ViewItem;
import model.Widget;
import model.WidgetContent;

import rating.CustomRatingWidget;
import rating.RatingAction;

import res.InAppResources;

import model.SdkInstance;
import sdk.Size;

import style.ButtonStyle;
import style.CloseButtonStyle;
import style.ContainerStyle;
import style.ImageStyle;
import style.RatingStyle;
import style.TextStyle;
import style.ViewStyle;

import styler.NonIntrusiveStyler;
import styler.ResizeableImageStyler;
import styler.ResizeableStyler;
import styler.VideoStyler;

import types.DisplayType;
import types.ItemType;
import types.Orientation;
import types.WidgetType;

import utils.GlideUtils;
import utils.UrlUtils;

public class InAppViewEngine extends InAppViewBase {
    private final SdkInstance sdkInstance;
    private final MediaLoader mediaLoader;
    private final Campaign campaign;
    private final Size deviceDimen;
    private final float density;
    private final int statusBarHeight;

    private final RatingBarFactory ratingBarFactory;

    // Views created and maintained for internal purpose.
    private View primaryButton = null;
    private View rootView;

    // Pop-up view, the close button is aligned to it
    private View containerView;
    /**
     * Size taken up by the primary container's border. It is set by createPrimaryContainer before
     * any child is built.
     */
    private Size excludeDimen;
    /**
     * Id of the pop-up container. It is set in createPopUp and used by createContainer to spot
     * the primary container.
     */
    private int popUpContainerId;
    /**
     * Null unless the template is non-intrusive, or an image or video builder has replaced it.
     */
    private NonIntrusiveStyler renderer = null;
    private final ViewConfig viewConfig;

    public InAppViewEngine(@NonNull Context context, @NonNull SdkInstance sdkInstance, @NonNull Campaign campaign,
                           @NonNull ViewConfig viewConfig) {
        // The base class and the rating factory get the application context. The media loader gets
        // the context as passed.
        super(context.getApplicationContext(), campaign, viewConfig);
        this.sdkInstance = sdkInstance;
        this.campaign = campaign;
        mediaLoader = new MediaLoader(context, sdkInstance);
        deviceDimen = viewConfig.getDeviceDimen();
        statusBarHeight = viewConfig.getStatusBarHeight();
        density = context.getResources().getDisplayMetrics().density;
        ratingBarFactory = new RatingBarFactory(context.getApplicationContext(), sdkInstance, viewConfig, campaign,
                density);
        this.viewConfig = viewConfig;
        // Non-intrusive templates start with their own styler. The image and video builders may
        // replace it later.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            renderer = new NonIntrusiveStyler(sdkInstance, viewConfig, campaign, density);
        }
    }


    /**
     * Scales down the image view to accommodate it in specified size. Also maintains the aspect ratio
     *
     * @param imageView to load the image in.
     * @param toExclude Height which is not to be included in height of the image
     * @throws ImageNotFoundException when image is not found
     */
    private void loadImage(@NonNull ImageView imageView, @NonNull Widget widget, Size toExclude, Border border) throws ImageNotFoundException {
        sdkInstance.logger.log(InAppViewEngine::logLoadBitmapStart);

        final WidgetContent widgetContent = widget.getContent();
        // A widget with no value gets no image and zero-size layout params, which the caller reads.
        if (widgetContent.value == null) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            return;
        }

        Bitmap bitmap = mediaLoader.loadBitmap(getContext(), widgetContent.value, campaign.getCampaignId());

        if (bitmap == null) {
            throw new ImageNotFoundException("Image Download failure");
        }
        Size imageDimen = new Size(bitmap.getWidth(), bitmap.getHeight());
        sdkInstance.logger.log(() -> logBitmapDimensions(imageDimen));

        // Height follows the bitmap's aspect ratio at the target width, using integer division.
        // For a 1200x800 bitmap at width 600 the height is 400. This writes into the caller's
        // Size.
        toExclude.height = imageDimen.height * toExclude.width / imageDimen.width;
        sdkInstance.logger.log(() -> logBitmapFinalDimension(toExclude));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toExclude.width, toExclude.height);

        imageView.setLayoutParams(layoutParams);

        Bitmap resizedBitmap = ViewUtils.scaleBitmap(bitmap, toExclude);

        if (resizedBitmap == null) {
            throw new ImageNotFoundException("Image Scaling failure");
        }
        ImageRenderer.render(super.getContext(), sdkInstance, imageView, resizedBitmap, border, density, false);
        sdkInstance.logger.log(InAppViewEngine::logLoadBitmapCompleted);
    }

    /**
     * Loads gif as view and sets layout params of imageView with computed dimensions.
     *
     * @param imageView  to load the image in.
     * @param isNudge    whether image is nudge.
     * @param widget     the {@link Widget}.
     * @param style      {@link ImageStyle}
     * @param dimensions Dimensions {@link Size} for the widget.
     * @throws ImageNotFoundException exception.
     */
    private void loadGif(@NonNull ImageView imageView, boolean isNudge, @NonNull Widget widget,
                         @NonNull ImageStyle style, Size dimensions, Border border)
            throws ImageNotFoundException {
        sdkInstance.logger.log(InAppViewEngine::logLoadGifStart);

        File file = mediaLoader.loadFile(widget.getContent().value, campaign.getCampaignId());
        if (file == null || !file.exists()) {
            throw new ImageNotFoundException("Gif Download failure");
        }

        sdkInstance.logger.log(() -> logGifDimensions(style));

        // GIF height comes from the configured style ratio, not from the file. Width 500 with a
        // 300x150 style gives 250.
        dimensions.height = (int) (dimensions.width * style.getHeight() / style.getWidth());
        sdkInstance.logger.log(() -> logGifFinalDimension(dimensions));

        // Resizeable GIFs sit in a FrameLayout, centered and stretched to fill. Other GIFs keep
        // their aspect ratio inside LinearLayout params.
        if (isNudge) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimensions.width, dimensions.height);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensions.width, dimensions.height);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The file is already on disk. Rendering is posted to the main handler, and failures there
        // are only logged by displayGif.
        ThreadProvider.instance.mainHandler().post(() -> displayGif(imageView, file, border));
        sdkInstance.logger.log(InAppViewEngine::logLoadGifCompleted);
    }

    /**
     * Sets dimensions for the primary container and also sets margin in case of a pop up.
     *
     * @param toExclude Dimensions already taken outside primary container
     * @throws CouldNotCreateViewException if cannot style container.
     */
    private void setPrimaryContainerDimensions(@NonNull Container primaryContainer, Size toExclude, RelativeLayout primaryContainerView) throws CouldNotCreateViewException {
        sdkInstance.logger.log(InAppViewEngine::logPrimaryDimensionsStart);
        ContainerStyle style = (ContainerStyle) primaryContainer.style;
        Insets margin = ViewUtils.computeMargins(sdkInstance, deviceDimen, style.getMargin());

        // Pop-up and full-screen templates push the container below the status bar. A 16px top
        // margin with a 24px status bar becomes 40px.
        if (campaign.getTemplateType().equals("POP_UP") || campaign.getTemplateType().equals("FULL_SCREEN")) {
            margin = new Insets(margin.left, margin.right, margin.top + statusBarHeight, margin.bottom);
        }

        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            renderer.applyStyle(primaryContainerView, style, toExclude);
        } else {
            // Width comes from the size passed in and height fills the parent. The margins are
            // then applied inside that.
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(toExclude.width, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLayoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);

            primaryContainerView.setLayoutParams(containerLayoutParams);
        }

        Insets padding = transformPadding(primaryContainer.style.getPadding());
        primaryContainerView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.log(InAppViewEngine::logPrimaryDimensionsCompleted);
    }

    /**
     * This applies text on thw view, e.g. button, textView etc
     *
     * @param view    to apply text on
     * @param content to apply in the view
     */
    private void applyText(@NonNull TextView view, @NonNull WidgetContent content) {
        view.setText(content.value);
        // Button themes may render text in capitals. This keeps the text exactly as configured.
        view.setAllCaps(false);
    }

    /**
     * Sets dimensions *floating* pop up view. Dimension will be calculation according to the size
     * of the view indicated by getHeight and getWidth parameter of {@link ContainerStyle}.
     * <p>
     * Since getHeight is the minimum required height for a view, real measured height of view
     * should not be less than the one provided.
     *
     * @param popUp     the container in which view is present.
     * @param style     {@link ViewStyle}, for the {@param popUp}
     * @param isPrimary whether the {@param popUp} container is primary container or not
     */
    private void setViewDimensionsPopUp(@NonNull View popUp, ViewStyle style, Boolean isPrimary) {

        Size calculatedDimensions = ViewUtils.calculateDimensions(deviceDimen, style);

        sdkInstance.logger.log(() -> logPopUpDimensionsSet(calculatedDimensions));
        // Measure real height of the view
        Size measuredSize = measureView(popUp);
        sdkInstance.logger.log(() -> logPopUpComputedDimension(measuredSize));
        // Configured height acts as a minimum. The measured height wins when the content needs
        // more.
        calculatedDimensions.height = Math.max(calculatedDimensions.height, measuredSize.height);

        // Full-screen display fills the parent height whatever was measured.
        if (getPrimaryContainer().getDisplayType() == DisplayType.FULLSCREEN) {
            calculatedDimensions.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        ViewGroup.LayoutParams layoutParams;

        // The layout params class must match the parent: RelativeLayout for the primary container
        // and LinearLayout for nested ones.
        if (isPrimary){
            layoutParams = new RelativeLayout.LayoutParams(calculatedDimensions.width, calculatedDimensions.height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(calculatedDimensions.width, calculatedDimensions.height);
        }

        popUp.setLayoutParams(layoutParams);
    }

    /**
     * Applies background color and border using
     * {@link ViewUtils#setBackground(View, Drawable, String)}.
     *
     * @param popUp  the container in which view is present.
     * @param style  {@link ContainerStyle}, for the {@param popUp}.
     */
    private void applyContainerStyle(@NonNull LinearLayout popUp, @NonNull ContainerStyle style) {
        // apply background colour
        if (style.getBackground() != null && style.getBackground().getColor() != null) {
            popUp.setBackgroundColor(ViewUtils.parseColor(style.getBackground().getColor()));
        }

        // apply border
        if (style.getBorder() != null) {
            // prepare bg drawable with user configuration.
            GradientDrawable bgDrawable = ViewUtils.createBorderDrawable(style.getBorder(), density);

            // if background has color attached to it.
            if (style.getBackground() != null && style.getBackground().getColor() != null) {
                bgDrawable.setColor(ViewUtils.parseColor(style.getBackground().getColor()));
            }
            ViewUtils.setBackground(popUp, bgDrawable, campaign.getTemplateType());
        }
    }

    private void addAction(@NonNull View view, List<Action> actions) {
        // A null list attaches no click listener. An empty list attaches one that runs nothing.
        if (actions == null) {
            sdkInstance.logger.log(InAppViewEngine::logNoActionType);
            return;
        }
        sdkInstance.logger.log(() -> logExecuteActionList(actions));
        // set click related attrs.
        view.setOnClickListener(currentView -> onClick(actions, currentView));
    }

    private String createInAppMessage() {
        return "InApp_8.4.0_ViewEngine createInApp() : Will try to create in-app view for campaign-id: " + campaign.getCampaignId();
    }

    /**
     * Applies background color on the view
     */
    private void styleContainer(@NonNull RelativeLayout view, @NonNull ContainerStyle style,
                                Size size, Boolean isPrimary, Size excludeDimen) throws ImageNotFoundException {
        sdkInstance.logger.log(InAppViewEngine::logStyleContainerStart);

        // return if background is not present.
        if (style.getBackground() == null) {
            return;
        }
        int borderWidth = 0;
        int borderRadius = 0;

        if (style.getBorder() != null) {
            // Width is scaled by density and truncated, so 2dp at density 2.75 gives 5px. Radius
            // is taken unscaled and is only logged.
            borderWidth = (int) (style.getBorder().getWidth() * density);
            borderRadius = (int) style.getBorder().getRadius();
        }
        int finalBorderWidth = borderWidth;
        int finalBorderRadius = borderRadius;
        sdkInstance.logger.log(() -> logBorderDimensions(finalBorderWidth, finalBorderRadius));

        // check if background has imageUrl
        String imageUrl = style.getBackground().getImageUrl();
        if (imageUrl != null) {
            sdkInstance.logger.log(InAppViewEngine::logBackgroundContent);
            //noinspection ConstantConditions
            if (!GlideUtils.isAvailable()) {
                sdkInstance.logger.log(2, InAppViewEngine::logGlideMissing);
                throw new UnsupportedOperationException("Library support not found: Image and gif require Glide library.");
            }

            RelativeLayout.LayoutParams layoutParams;
            ImageView imageView = new ImageView(getContext());

            //resizeable nudge
            if (getPrimaryContainer().getDisplayType() != null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (renderer instanceof ResizeableStyler) {
                    ((ResizeableStyler) renderer).applyResizeable(style, imageView);
                } else {
                    sdkInstance.logger.log(1, InAppViewEngine::logResizeableNudgeError);
                }
            } else {
                int height = isPrimary ? size.height : size.height - excludeDimen.height;
                layoutParams = new RelativeLayout.LayoutParams(size.width - excludeDimen.width, height);
            }
            imageView.setLayoutParams(layoutParams);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (UrlUtils.isGif(style.getBackground().getImageUrl())) {
                File file = mediaLoader.loadFile(style.getBackground().getImageUrl(), campaign.getCampaignId());
                if (file == null || !file.exists()) {
                    throw new ImageNotFoundException("Gif Download failure");
                }
                ImageRenderer.render(super.getContext(), sdkInstance, imageView, file, style.getBorder(), density, true);
            } else {
                Bitmap bitmap = mediaLoader.loadBitmap(super.getContext(), style.getBackground().getImageUrl(),
                        campaign.getCampaignId());

                if (bitmap == null) {
                    throw new ImageNotFoundException("Image Download failure");
                }
                Bitmap resizedBitmap = ViewUtils.scaleBitmap(bitmap, size);
                if (resizedBitmap == null) {
                    throw new ImageNotFoundException("Image Scaling failure");
                }
                ImageRenderer.render(super.getContext(), sdkInstance, imageView, resizedBitmap, style.getBorder(), density, false);
            }
            // Index 0 places the image beneath every existing child, so content is drawn over it.
            view.addView(imageView, 0);
        } else {
            // Apply background drawable directly if the background only contains background color.
            GradientDrawable bgDrawable = new GradientDrawable();

            if (style.getBackground().getColor() != null) {
                bgDrawable.setColor(ViewUtils.parseColor(style.getBackground().getColor()));
            }
            if (style.getBorder() != null) {
                ViewUtils.applyBorder(style.getBorder(), bgDrawable, density);
            }
            ViewUtils.setBackground(view, bgDrawable, campaign.getTemplateType());
        }
        // Once styled, apply the border width as padding.
        ViewUtils.applyBorderPadding(borderWidth, view);
    }

    private void applyMargins(@NonNull RelativeLayout.LayoutParams layoutParams, @NonNull ViewStyle viewStyle) {
        // If not primary container, apply margins
        final Spacing margins = viewStyle.getMargin();
        // Horizontal margins are converted against device width, vertical margins against device
        // height.
        layoutParams.leftMargin = ViewUtils.toPixels(margins.left, deviceDimen.width);
        layoutParams.rightMargin = ViewUtils.toPixels(margins.right, deviceDimen.width);
        layoutParams.topMargin = ViewUtils.toPixels(margins.top, deviceDimen.height);
        layoutParams.bottomMargin = ViewUtils.toPixels(margins.bottom, deviceDimen.height);
    }

    /**
     * @param padding to apply to the view
     * @return Insets for the padding
     */
    @NonNull
    private Insets transformPadding(@NonNull Padding padding) {
        // Zero padding skips conversion. Left and right are converted against device width, top
        // and bottom against device height.
        Insets insets = new Insets(padding.left == 0 ? 0 : ViewUtils.toPixels(padding.left, deviceDimen.width),
                padding.right == 0 ? 0 : ViewUtils.toPixels(padding.right, deviceDimen.width),
                padding.top == 0 ? 0 : ViewUtils.toPixels(padding.top, deviceDimen.height),
                padding.bottom == 0 ? 0 : ViewUtils.toPixels(padding.bottom, deviceDimen.height));
        sdkInstance.logger.log(() -> logPaddingTransform(insets));
        return insets;
    }

    /**
     * Expects the close button to already carry RelativeLayout.LayoutParams, as createCloseButton
     * sets them. Otherwise the cast fails.
     */
    private void positionCloseButton(@NonNull View closeButton, @NonNull CloseButtonStyle closeButtonStyle) {
        RelativeLayout.LayoutParams closeButtonParams =
                (RelativeLayout.LayoutParams) closeButton.getLayoutParams();

        // Only RIGHT and LEFT get a horizontal rule. Any other position keeps the button at the
        // parent's top-left, with only the pop-up top shift applied. In pop-up templates the icon
        // is aligned to the top corner of containerView and shifted 21dp outward on both axes.
        // That is half the 42dp icon width, so with zero configured margin the icon's centre lies
        // on the corner. At density 2 the shift is 42px.
        switch (closeButtonStyle.getPosition()) {
            case RIGHT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    // Compound assignment narrows the float result back to int. A configured
                    // margin of 10px at density 2 gives 10 - 42 = -32, moving the icon 32px past
                    // the container's right edge.
                    closeButtonParams.rightMargin += ViewUtils.toPixels(closeButtonStyle.getMargin().right,
                            deviceDimen.width) - 21.0f * density;
                    // containerView must already be set and attached to the same RelativeLayout.
                    // createPrimaryContainer adds the pop-up before this is called.
                    closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, containerView.getId());
                } else {
                    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                break;
            case LEFT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    closeButtonParams.leftMargin += ViewUtils.toPixels(closeButtonStyle.getMargin().left,
                            deviceDimen.width) - 21.0f * density;
                    closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, containerView.getId());
                } else {
                    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
        }

        if (campaign.getTemplateType().equals("POP_UP")) {
            closeButtonParams.topMargin -= (int) (21.0f * density);
        }
        closeButton.setLayoutParams(closeButtonParams);
    }

    /**
     * Converts Dp to Px
     *
     * @param dp dp value
     * @return converted value in px
     */
    private int dpToPx(double dp) {
        // Converts using the current display metrics. The result is truncated, so 1.5dp at density
        // 1.5 gives 2px.
        return (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getContext().
                        getResources().getDisplayMetrics());
    }

    /**
     * @param widget        the {@link Widget} from which button has to be created.
     * @param orientation   the {@link Orientation}
     * @param primaryDimens the {@link Size} excluded from the width of non-intrusive campaigns.
     */
    private Button createButton(@NonNull Widget widget, @NonNull Orientation orientation, @NonNull Size primaryDimens) {
        sdkInstance.logger.log(() -> logButtonCreate(widget));
        Button button = new Button(getContext());
        // set button text
        applyText(button, widget.getContent());

        ButtonStyle style = (ButtonStyle) widget.getContent().style;
        sdkInstance.logger.log(() -> logButtonStyle(style));
        // set the button text style
        button.setTextSize(style.getFont().getSize());
        if (style.getFont().getColor() != null) {
            button.setTextColor(ViewUtils.parseTextColor(sdkInstance, style));
        }

        // apply font-family to the button
        int fontId = getContext().getResources().getIdentifier(style.getFont().getFamily(), "font",
                getContext().getPackageName());

        if (fontId > 0) {
            Typeface typeface = ResourcesCompat.getFont(getContext(), fontId);
            button.setTypeface(typeface);
        }

        // set Pre-padding dimensions must be set prior to padding management
        Size campaignDimensions = ViewUtils.calculateDimensions(deviceDimen, widget.getContent().style);
        sdkInstance.logger.log(() -> logButtonCampaignDimension(campaignDimensions));

        // Manage the padding
        Insets insets = transformPadding(style.getPadding());
        sdkInstance.logger.log(() -> logButtonPadding(insets));
        button.setPadding(insets.left, insets.top, insets.right, insets.bottom);

        // by measuring, we are getting the real space, the button is taking
        Size calculatedDimensions = measureView(button);
        sdkInstance.logger.log(() -> logButtonCalculatedDimension(calculatedDimensions));

        // get the minHeight for the widget. Button should not have less height other than this.
        int minHeight = dpToPx(style.getMinHeight());
        sdkInstance.logger.log(() -> logButtonMinHeight(minHeight));
        // Minimum height replaces the configured height only when it exceeds the measured height.
        // Otherwise the configured height is kept, even if it is smaller than the minimum. At
        // density 2, a 40dp minimum becomes 80px.
        if (minHeight > calculatedDimensions.height) {
            campaignDimensions.height = minHeight;
        }

        // Only non-intrusive templates subtract the excluded width for buttons.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            campaignDimensions.width -= primaryDimens.width;
        }

        sdkInstance.logger.log(() -> logButtonFinalDimension(campaignDimensions));

        LinearLayout.LayoutParams layoutParams;
        // With a display type the button spans the parent width.
        if (getPrimaryContainer().getDisplayType() != null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, campaignDimensions.height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(campaignDimensions.width, campaignDimensions.height);
        }

        ViewUtils.applyPlacement(layoutParams, orientation, style);

        Insets margins = ViewUtils.computeMargins(sdkInstance, deviceDimen, style.getMargin());
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        button.setLayoutParams(layoutParams);

        // set the background drawables
        GradientDrawable gradientDrawable = ViewUtils.createButtonBackground(sdkInstance, density, style);
        ViewUtils.setBackground(button, gradientDrawable, campaign.getTemplateType());

        // apply gravity.
        Integer gravity = ViewUtils.parseGravity(style.getGravity());
        if (gravity != null) {
            // CENTER is combined with the parsed gravity, so the style can shift one axis while
            // the other stays centered.
            button.setGravity(Gravity.CENTER | gravity);
        } else {
            // set default gravity
            button.setGravity(Gravity.CENTER);
        }

        // if this button is primary, set it to primaryButton
        if (style.getPrimaryInfo() != null && style.getPrimaryInfo().isPrimary()) {
            primaryButton = button;
        }

        return button;
    }

    private View createCloseButton(@NonNull Widget closeButton, @NonNull Size primaryContainerDimens) {
        sdkInstance.logger.log(() -> logCloseButtonCreate(closeButton));
        Bitmap bitmap = mediaLoader.loadBitmap(super.getContext(), closeButton.getContent().value, campaign.getCampaignId());
        // A failed download does not abort creation. The bundled default image is used instead.
        if (bitmap == null) {
            int defaultImageRes = InAppResources.defaultImageRes;
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), defaultImageRes);
        }

        ImageView closeIcon = new ImageView(getContext());
        // The icon view is 42dp wide, with height capped at the container height. The bitmap is
        // scaled to 24dp with 6dp padding on each side, leaving 30dp of room. At density 2 this
        // gives an 84px view, a 48px bitmap and 12px padding.
        final int ICON_DIMEN = (int) (42.0f * density);
        int height = Math.min(ICON_DIMEN, primaryContainerDimens.height);

        Size closeIconDimens = new Size(ICON_DIMEN, height);

        int refImgSize = (int) (24.0f * density);
        Size toExclude = new Size(refImgSize, refImgSize);
        Bitmap resizedBitmap = ViewUtils.scaleBitmap(bitmap, toExclude);

        closeIcon.setImageBitmap(resizedBitmap);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeIconDimens.width,
                closeIconDimens.height);

        final int PADDING_DIMEN = (int) (6.0f * density);

        Insets iconPadding = new Insets(PADDING_DIMEN, PADDING_DIMEN, PADDING_DIMEN, PADDING_DIMEN);
        closeIcon.setPadding(iconPadding.left, iconPadding.top, iconPadding.right, iconPadding.bottom);
        closeIcon.setLayoutParams(layoutParams);

        closeIcon.setClickable(true);
        // Adds the click action to the button.
        addAction(closeIcon, closeButton.getActions());
        return closeIcon;
    }

    /**
     * Creates container view with on the specified {@link Container}
     *
     * @param container            the {@link Container} for which this view has to be created.
     * @param primaryContainerView primary container view.
     * @param excludeSize          Dimensions of any other view to exclude in calculation of current container
     * @return {@link LinearLayout} matching the rendering for {@param container}
     * @throws CouldNotCreateViewException If one of the view creation for a container returns null.
     * @throws ImageNotFoundException      thrown when image download failed.
     * @throws VideoNotFoundException      thrown while creating a video view.
     * @throws IOException                 thrown while creating a video view.
     */
    private View createContainer(@NonNull Container container, RelativeLayout primaryContainerView, Size excludeSize) throws CouldNotCreateViewException,
            ImageNotFoundException, VideoNotFoundException, IOException {
        LinearLayout linearLayout = new LinearLayout(getContext());

        switch (container.orientation) {
            case VERTICAL:
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                break;
            case HORIZONTAL:
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                break;
        }

        View view = null;
        for (ViewItem viewItem : container.items) {
            switch (viewItem.getType()) {
                case WIDGET:
                    Widget widget = (Widget) viewItem.getValue();
                    if (!widget.getContent().style.isVisible()) {
                        sdkInstance.logger.log(() -> logContainerWidgetSkipped(widget));
                        continue;
                    }
                    // Each child gets the size to exclude for this container, which adds twice
                    // this container's border to what the parent already excluded. The exclusion
                    // grows at every nesting level. A 2dp border at density 3 adds 12px per level.
                    view = createWidget(widget, container.orientation, primaryContainerView, getStyleDimensionsToExclude(container, excludeSize));
                    break;
                case CONTAINER:
                    Container childContainer = (Container) viewItem.getValue();
                    if (!childContainer.style.isVisible()) {
                        sdkInstance.logger.log(() -> logContainerSkipped(childContainer));
                        continue;
                    }
                    view = createContainer(childContainer, primaryContainerView, getStyleDimensionsToExclude(container, excludeSize));
                    break;
            }

            if (view == null) {
                throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful cannot create view further");
            }
            linearLayout.addView(view);
        }
        sdkInstance.logger.log(() -> logContainerCreated(container));
        // set view dimensions
        boolean isPrimary = popUpContainerId == container.getId();
        setViewDimensionsPopUp(linearLayout, container.style, isPrimary);
        ContainerStyle style = (ContainerStyle) container.style;

        // Non-primary containers take their margins, placement, padding and background here. The
        // primary one gets its padding and background from createPopUp on its RelativeLayout
        // wrapper.
        if (popUpContainerId != container.getId()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

            ViewUtils.applyContainerMargins(layoutParams, container.style, deviceDimen);
            linearLayout.setLayoutParams(layoutParams);
            ViewUtils.applyPlacement(layoutParams, container.orientation, style);

            Insets padding = transformPadding(style.getPadding());
            int borderWidth = 0;
            if (style.getBackground() != null && style.getBorder() != null) {
                borderWidth = (int)(style.getBorder().getWidth() * density);
            }
            // Border width is added to every padding side so content does not draw over the
            // border. It applies only when both background and border are set, the same condition
            // getStyleDimensionsToExclude uses.
            linearLayout.setPadding(padding.left + borderWidth, padding.top + borderWidth, padding.right + borderWidth,
                    padding.bottom + borderWidth);
            applyContainerStyle(linearLayout, style);
        }

        ViewUtils.applyBoxShadow(linearLayout, style.getShadow());
        linearLayout.setId(container.getId() + 20000);
        return linearLayout;
    }

    /**
     * Function executed to create Custom Rating widget.
     * Creates {@link MoECustomRatingBar} with provided {@param widget}.
     *
     * @param widget       the {@link Widget} from which {@link MoECustomRatingBar} to be created.
     * @param orientation  {@link Orientation}
     * @param excludeSize  {@link Size}
     * @return {@link MoECustomRatingBar}
     */
    @NonNull
    private MoECustomRatingBar createCustomRatingBar(@NonNull Widget widget,
                                                     @NonNull Orientation orientation,
                                                     @NonNull Size excludeSize) {
        sdkInstance.logger.log(() -> logCustomRatingCreate(widget));
        MoECustomRatingBar customRatingBar = ratingBarFactory.createCustomRatingBar(widget, orientation, excludeSize);
        final CustomRatingWidget ratingWidget = (CustomRatingWidget) widget.getContent();
        // Rating changes go through onRatingChanged, which catches and logs every error.
        customRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(widget, ratingWidget, ratingBar, rating, fromUser));
        sdkInstance.logger.log(InAppViewEngine::logCustomRatingCreated);
        return customRatingBar;
    }

    /**
     * @param widget       the {@link Widget} from which {@link ImageView} has to be created.
     * @param orientation  {@link Orientation}
     * @param primaryView  primary container.
     * @param excludeDimen the dimensions which is to be excluded from calculation.
     * @return created {@link ImageView}
     * @throws CouldNotCreateViewException if an error occurs while rendering resizeable gif.
     * @throws ImageNotFoundException      if image is not downloaded.
     */
    @NonNull
    private View createImageView(@NonNull Widget widget, @NonNull Orientation orientation,
                                 RelativeLayout primaryView, @NonNull Size excludeDimen)
            throws CouldNotCreateViewException, ImageNotFoundException {
        sdkInstance.logger.log(() -> logCreateImageWidget(widget));
        boolean isGif = UrlUtils.isGif(widget.getContent().value);
        //noinspection ConstantConditions
        if (!GlideUtils.isAvailable()) {
            sdkInstance.logger.log(2, InAppViewEngine::logGifDependencyMissing);
            throw new UnsupportedOperationException("Library support not found: Image and gif require Glide library.");
        }

        ImageView imageView = new ImageView(getContext());
        ImageStyle style = (ImageStyle) widget.getContent().style;

        ContainerStyle primaryContainer = getPrimaryContainer();
        // A GIF counts as resizeable only when the primary container has a display type. The size
        // is then taken from the primary container instead of the widget style.
        boolean isResizeableGif = isGif && primaryContainer.getDisplayType() != null;

        Size campaignDimension;
        // a resizeable gif takes the primary container's dimensions
        if (isResizeableGif) {
            campaignDimension = ViewUtils.calculateDimensions(deviceDimen, primaryContainer);
        } else {
            campaignDimension = ViewUtils.calculateDimensions(deviceDimen, style);
        }

        sdkInstance.logger.log(() -> logImageCampaignDimension(campaignDimension));
        sdkInstance.logger.log(() -> logImageExcludeDimension(excludeDimen));

        // This replaces any earlier renderer, including the non-intrusive one set in the
        // constructor. Later code that uses renderer gets this image styler.
        if (isResizeableGif) {
            renderer = new ResizeableImageStyler(getContext(), sdkInstance, viewConfig, campaign, density, imageView);
        }

        // Set dimensions of the container
        if (primaryContainer.getDisplayType() == DisplayType.FULLSCREEN) {
            Size fullscreenDimensions = renderer.computeDimensions(primaryContainer);
            sdkInstance.logger.log(() -> logFullscreenDimension(fullscreenDimensions));
            campaignDimension.width = fullscreenDimensions.width;
            campaignDimension.height = fullscreenDimensions.height;
        }

        // all ready, load image
        final Size toExclude = new Size(campaignDimension.width - excludeDimen.width,
                campaignDimension.height - excludeDimen.height);

        if (isGif) {
            // The exclude height corresponding to image will only be used to convert height from the ratio provided.
            loadGif(imageView, isResizeableGif, widget, style, toExclude, style.getBorder());
        } else {
            loadImage(imageView, widget, toExclude, style.getBorder());
        }

        // Copies the width and height the loader just set. Loading must therefore happen first.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getLayoutParams().width,
                imageView.getLayoutParams().height);

        if (isResizeableGif) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            ViewUtils.applyFramePlacement(layoutParams, orientation, style);
        }

        Insets marginSpacing = ViewUtils.computeMargins(sdkInstance, deviceDimen, style.getMargin());
        sdkInstance.logger.log(() -> logImageMargin(marginSpacing));
        // set margin
        layoutParams.setMargins(marginSpacing.left, marginSpacing.top, marginSpacing.right, marginSpacing.bottom);
        imageView.setLayoutParams(layoutParams);
        Insets padding = transformPadding(style.getPadding());
        sdkInstance.logger.log(() -> logImagePadding(padding));
        imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.log(() -> logImageWidgetCompleted(widget));

        // A resizeable GIF returns the styler's container with the image inside, not the bare
        // ImageView. The widget id and actions are then applied to that container.
        if (isResizeableGif) {
            sdkInstance.logger.log(InAppViewEngine::logResizeableGifContainer);
            return ((ResizeableImageStyler) renderer).create(orientation, primaryView, excludeDimen);
        } else {
            return imageView;
        }
    }

    @NonNull
    private View createPopUp(@NonNull Container container, RelativeLayout primaryView) throws CouldNotCreateViewException, ImageNotFoundException, VideoNotFoundException, IOException {
        RelativeLayout parent = new RelativeLayout(getContext());

        // Record the pop-up container's id before building it. createContainer compares each
        // container's id with popUpContainerId to decide which one is primary. Only that one gets
        // RelativeLayout params and skips margins, padding and container styling.
        popUpContainerId = container.getId();

        View popUp = createContainer(container, primaryView, getStyleDimensionsToExclude(container, excludeDimen));

        if (popUp == null) {
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful cannot create view further");
        }

        ContainerStyle style = (ContainerStyle) container.style;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins
        applyMargins(layoutParams, container.style);
        parent.setLayoutParams(layoutParams);
        Insets insets = transformPadding(style.getPadding());
        parent.setPadding(insets.left, insets.top, insets.right, insets.bottom);

        Size campaignDimensions = ViewUtils.calculateDimensions(deviceDimen, container.style);
        Size measuredSize = measureView(popUp);
        // Width comes from configuration and height from measurement of the built content. The
        // background image in styleContainer is sized from this.
        Size popUpSize = new Size(campaignDimensions.width, measuredSize.height);
        sdkInstance.logger.log(() -> logPopUpDimensions(popUpSize));

        // Styling runs before the pop-up is added, so a background image inserted at index 0 ends
        // up beneath it.
        styleContainer(parent, style, popUpSize, false, excludeDimen);
        parent.addView(popUp);
        ViewUtils.applyCampaignDetails(sdkInstance, parent, campaign.getDetails());

        // fixed id, the close button aligns to it.
        parent.setId(12345);

        return parent;
    }

    /**
     * Returns the primary container view and the accompanied child/widget views.
     *
     * @param primaryContainer the {@link Container} for which this view has to be created
     * @return {@link RelativeLayout} for provided {@param primaryContainer}
     * @throws CouldNotCreateViewException If one of the view creation for a container returns null
     * @throws ImageNotFoundException      thrown by {@link InAppViewEngine#createImageView(Widget, Orientation, RelativeLayout, Size)}
     * @throws VideoNotFoundException      thrown by {@link InAppViewEngine#createVideoView(Widget, Orientation, RelativeLayout, Size)}
     * @throws IOException                 thrown by {@link InAppViewEngine#createVideoView(Widget, Orientation, RelativeLayout, Size)}
     */
    @NonNull
    private View createPrimaryContainer(@NonNull Container primaryContainer) throws CouldNotCreateViewException,
            ImageNotFoundException, VideoNotFoundException, IOException {
        sdkInstance.logger.log(InAppViewEngine::logPrimaryContainerStart);
        RelativeLayout primaryContainerView = new RelativeLayout(getContext());

        ContainerStyle containerStyle = (ContainerStyle) primaryContainer.style;
        // dimensions to exclude for the primary container
        excludeDimen = getStyleDimensionsToExclude(primaryContainer, new Size(0, 0));

        primaryContainerView.setId(primaryContainer.getId() + 20000);

        // find the container child of the primary container.
        ViewItem viewItem = findItem(primaryContainer.items, ItemType.CONTAINER);
        if (viewItem == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        Container containerChild = (Container) viewItem.getValue();

        View nudge = createPopUp(containerChild, primaryContainerView);

        if (nudge == null) {
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful cannot create view further");
        }

        // containerView must be assigned before positionCloseButton runs, because pop-up templates
        // align the close button to its id.
        containerView = nudge;
        // The pop-up is added before the close button. RelativeLayout draws children in order, so
        // the close button is drawn above it.
        primaryContainerView.addView(nudge);

        // this is close button
        // NOTE: Nudge is added to primary container view before adding close image.
        viewItem = findItem(primaryContainer.items, ItemType.WIDGET);
        if (viewItem == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        Widget closeWidget = (Widget) viewItem.getValue();
        if (closeWidget.getType() != WidgetType.CLOSE_BUTTON) {
            throw new IllegalStateException("Unexpected Widget type. Expected widget type is close button.");
        }

        Size campaignDimensions = ViewUtils.calculateDimensions(deviceDimen, containerStyle);
        sdkInstance.logger.log(() -> logPrimaryCampaignDimension(campaignDimensions));
        Size measuredSize = measureView(primaryContainerView);
        sdkInstance.logger.log(() -> logPrimaryComputedDimension(measuredSize));
        // Height is the larger of the configured and the measured height, so content is never cut
        // below what it needs. This height also caps the close icon's height.
        campaignDimensions.height = Math.max(campaignDimensions.height, measuredSize.height);

        if (closeWidget.getContent().style.isVisible()) {
            View closeButton = createCloseButton(closeWidget, campaignDimensions);
            //  set positioning
            positionCloseButton(closeButton, (CloseButtonStyle) closeWidget.getContent().style);
            primaryContainerView.addView(closeButton);
        }

        // Dimensions are applied after the close button is added. For non-intrusive templates the
        // styler receives the campaign dimensions, not an excluded size.
        setPrimaryContainerDimensions(primaryContainer, campaignDimensions, primaryContainerView);
        styleContainer(primaryContainerView, containerStyle, campaignDimensions, true, excludeDimen);
        // Clips children, including the background image, to the container's outline so rounded
        // backgrounds also clip content.
        primaryContainerView.setClipToOutline(true);

        sdkInstance.logger.log(InAppViewEngine::logPrimaryContainerCompleted);
        return primaryContainerView;
    }

    /**
     * Creates a rating bar
     *
     * @param widget      the {@link Widget} from which {@link RatingBar} to be created.
     * @param orientation {@link Orientation}
     * @param excludeSize {@link Size}
     * @return {@link MoERatingBar}
     */
    @NonNull
    private MoERatingBar createRatingBar(@NonNull Widget widget,
                                         @NonNull Orientation orientation,
                                         @NonNull Size excludeSize) {
        sdkInstance.logger.log(() -> logRatingWidgetCreate(widget));
        MoERatingBar ratingBar = new MoERatingBar(getContext());
        ratingBar.setIsIndicator(false);

        RatingStyle style = (RatingStyle) widget.getContent().style;
        ratingBar.setNumStars(style.getCount());
        // Half mode allows ratings in 0.5 steps, otherwise whole stars only.
        if (style.isHalf()) {
            ratingBar.setStepSize(0.5f);
        } else {
            ratingBar.setStepSize(1.0f);
        }

        ratingBar.setColor(ViewUtils.parseColor(style.getColor()));

        // Width comes from the style and height is the star size in dp. Size 30 at density 2 is
        // 60px high.
        final Size size = new Size(ViewUtils.calculateDimensions(deviceDimen, style).width,
                (int) (style.getSize() * density));

        // Only non-intrusive templates subtract the excluded width.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            size.width -= excludeSize.width;
        }

        sdkInstance.logger.log(() -> logRatingCampaignDimension(size));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.width, size.height);

        ViewUtils.applyPlacement(layoutParams, orientation, style);
        Insets marginSpacing = ViewUtils.computeMargins(sdkInstance, deviceDimen, style.getMargin());
        layoutParams.setMargins(marginSpacing.left, marginSpacing.top, marginSpacing.right, marginSpacing.bottom);
        ratingBar.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (style.getBorder() != null) {
            ViewUtils.applyBorder(style.getBorder(), gradientDrawable, density);
        }
        ViewUtils.setBackground(ratingBar, gradientDrawable, campaign.getTemplateType());

        return ratingBar;
    }

    /**
     * @param widget       the {@link Widget} from which {@link TextView} has to be created.
     * @param orientation  {@link Orientation}
     * @param excludeDimen {@link Size}
     * @return {@link TextView}
     */
    @NonNull
    private TextView createTextView(@NonNull Widget widget, @NonNull Orientation orientation, @NonNull Size excludeDimen) {
        sdkInstance.logger.log(() -> logTextWidgetCreate(widget));

        TextView textView = new TextView(getContext());

        applyText(textView, widget.getContent());

        TextStyle textStyle = (TextStyle) widget.getContent().style;
        // set the text style
        textView.setTextSize(textStyle.getFont().getSize());
        if (textStyle.getFont().getColor() != null) {
            textView.setTextColor(ViewUtils.parseTextColor(sdkInstance, textStyle));
        }

        // apply font-family to the text
        int fontId = getContext().getResources().getIdentifier(textStyle.getFont().getFamily(), "font",
                getContext().getPackageName());
        if (fontId > 0) {
            Typeface typeface = ResourcesCompat.getFont(getContext(), fontId);
            textView.setTypeface(typeface);
        }
        // Non-intrusive text or just typical text view
        final Size campaignDimensions = ViewUtils.calculateDimensions(deviceDimen, widget.getContent().style);
        // Text always subtracts the excluded width, whatever the template. Height always wraps
        // content.
        campaignDimensions.width -= excludeDimen.width;
        sdkInstance.logger.log(() -> logTextCampaignDimension(campaignDimensions));
        sdkInstance.logger.log(() -> logTextExcludeDimension(excludeDimen));

        // Allow text to take the height it needs
        campaignDimensions.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Insets textPadding = transformPadding(textStyle.getPadding());
        sdkInstance.logger.log(() -> logTextPadding(textPadding));
        textView.setPadding(textPadding.left, textPadding.top, textPadding.right, textPadding.bottom);
        sdkInstance.logger.log(() -> logTextFinalDimension(campaignDimensions));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(campaignDimensions.width, campaignDimensions.height);

        ViewUtils.applyPlacement(layoutParams, orientation, textStyle);

        Insets margins = ViewUtils.computeMargins(sdkInstance, deviceDimen, textStyle.getMargin());
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        textView.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();

        if (textStyle.getBackground() != null && textStyle.getBackground().getColor() != null) {
            gradientDrawable.setColor(ViewUtils.parseColor(textStyle.getBackground().getColor()));
        }
        if (textStyle.getBorder() != null) {
            ViewUtils.applyBorder(textStyle.getBorder(), gradientDrawable, density);
        }
        ViewUtils.setBackground(textView, gradientDrawable, campaign.getTemplateType());

        // A parsed gravity is combined with CENTER. Without one, text is centered unless the
        // template is non-intrusive. Feedback text is always centered.
        Integer gravity = ViewUtils.parseGravity(textStyle.getGravity());
        if (gravity != null) {
            textView.setGravity(Gravity.CENTER | gravity);
        } else if (!campaign.getTemplateType().equals("NON_INTRUSIVE") || widget.getType() == WidgetType.FEEDBACK_TEXT) {
            // For regular text containers set the text gravity to center
            textView.setGravity(Gravity.CENTER);
        }

        int visibility = textStyle.getVisibility().getAndroidValue();
        textView.setVisibility(visibility);

        // -1 leaves the line count unlimited. Any other value limits the lines and ends overflow
        // with an ellipsis.
        if (textStyle.getMaxLines() != -1) {
            textView.setMaxLines(textStyle.getMaxLines());
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return textView;
    }

    /**
     * @param widget      the {@link Widget} from which {@link VideoStyler} has to be created.
     * @param orientation {@link Orientation}
     * @param primaryView primary container view.
     * @return the video view created by {@link VideoStyler}
     * @throws CouldNotCreateViewException if the video view cannot be created.
     * @throws VideoNotFoundException      if the video cannot be loaded.
     * @throws IOException                 could be thrown while loading media.
     */
    @NonNull
    private View createVideoView(@NonNull Widget widget, @NonNull Orientation orientation,
                                 RelativeLayout primaryView, @NonNull Size size) throws CouldNotCreateViewException, VideoNotFoundException, IOException {
        sdkInstance.logger.log(InAppViewEngine::logVideoViewCreate);
        // This replaces the shared renderer with a video styler. Any later styling through
        // renderer uses it.
        renderer = new VideoStyler(getContext(), sdkInstance, viewConfig, campaign, mediaLoader, density, widget);
        return ((VideoStyler) renderer).create(orientation, primaryView, size);
    }

    /**
     * Creates view as per the widget type and adds click action to the view.
     *
     * @param widget      {@link Widget} to create.
     * @param orientation {@link Orientation}
     * @param primaryView primary container view.
     * @param excludeDim  dimensions to exclude from calculating.
     * @return created view associated with {@param widget}.
     * @throws CouldNotCreateViewException if creation of view fails.
     * @throws ImageNotFoundException      if image can't be downloaded.
     * @throws VideoNotFoundException      if video can't be loaded.
     * @throws IOException                 thrown by {@link InAppViewEngine#createVideoView(Widget, Orientation, RelativeLayout, Size)}.
     */
    @NonNull
    private View createWidget(@NonNull Widget widget, @NonNull Orientation orientation,
                              RelativeLayout primaryView, @NonNull Size excludeDim)
            throws CouldNotCreateViewException, ImageNotFoundException, VideoNotFoundException, IOException {
        sdkInstance.logger.log(() -> logWidgetCreate(widget));
        sdkInstance.logger.log(() -> logWidgetExcludeDimension(excludeDim));

        View view = null;
        switch (widget.getType()) {
            case TEXT:
            case FEEDBACK_TEXT:
                view = createTextView(widget, orientation, excludeDim);
                break;
            case IMAGE:
                view = createImageView(widget, orientation, primaryView, excludeDim);
                break;
            case BUTTON:
                view = createButton(widget, orientation, excludeDim);
                break;
            case RATING:
                view = createRatingBar(widget, orientation, excludeDim);
                break;
            case VIDEO:
                view = createVideoView(widget, orientation, primaryView, excludeDim);
                break;
            case CUSTOM_RATING:
                view = createCustomRatingBar(widget, orientation, excludeDim);
                break;
        }

        // An unrecognised widget type leaves view null and aborts the whole in-app creation.
        if (view == null) {
            throw new CouldNotCreateViewException("View type not recognised. Type " + widget.getType());
        }

        // Widget ids are offset by 30000 and container ids by 20000. The ranges stay apart while
        // ids are below 10000.
        view.setId(widget.getId() + ActionExecutor.WIDGET_ID_OFFSET);
        // set clickable to widget
        view.setClickable(true);
        addAction(view, widget.getActions());
        ViewUtils.attachEvents(sdkInstance, view, widget.getEvents());

        boolean isFocusable = widget.getContent().style.isFocusable();
        view.setFocusable(isFocusable);
        view.setFocusableInTouchMode(isFocusable);

        // The focus listener is attached only to focusable widgets.
        if (isFocusable) {
            view.setOnFocusChangeListener((hasFocusView, hasFocus) -> onFocusChange(widget, hasFocusView, hasFocus));
        }

        return view;
    }

    /**
     * @return Primary {@link ContainerStyle} of the campaign.
     */
    private ContainerStyle getPrimaryContainer() {
        // Every caller needs the primary container's style, so a campaign without one fails with
        // IllegalStateException.
        if (campaign.getPrimaryContainer() == null) {
            throw new IllegalStateException("no primary container found");
        }
        return (ContainerStyle) campaign.getPrimaryContainer().style;
    }

    /**
     * Computes value representing set value/dimensions in pixels for {@link ContainerStyle}
     * of {@param container}. This is used as a extra height/width over the existing dimensions undeterminable from view side.
     *
     * @param container the container for which to compute size.
     * @param dimension Dimensions of the parent {@link Container}.
     * @return {@link Size}.
     */
    @NonNull
    private Size getStyleDimensionsToExclude(@NonNull Container container, Size dimension) {
        sdkInstance.logger.log(InAppViewEngine::logStyleDimensionsStart);
        ContainerStyle style = (ContainerStyle) container.style;
        int borderWidth = 0;
        if (style.getBackground() != null && style.getBorder() != null) {
            borderWidth = (int) (style.getBorder().getWidth() * density);
        }
        Size toExclude = new Size(2 * borderWidth, 2 * borderWidth);

        sdkInstance.logger.log(this::logPrimaryExcludeDimen);
        sdkInstance.logger.log(() -> logExcludeDimensions(toExclude));

        toExclude.width += dimension.width;
        toExclude.height += dimension.height;

        sdkInstance.logger.log(() -> logCompletedExclude(toExclude));
        return toExclude;
    }

    /**
     * @param view to measure
     * @return {@link Size} of the measured view
     */
    @NonNull
    private Size measureView(@NonNull View view) {
        // Passing UNSPECIFIED as the whole spec means size 0 in unspecified mode. The view
        // measures to its content with no limit.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * @param items to fetch {@link ViewItem} from.
     * @param type  {@link ItemType} of the View to find.
     * @return {@link ViewItem}
     */
    @Nullable
    private ViewItem findItem(@NonNull List<ViewItem> items, ItemType type) {
        // Returns the first item of the given type, or null when none matches.
        ViewItem found = null;
        for (ViewItem item : items) {
            if (item.getType() == type) {
                found = item;
                break;
            }
        }
        return found;
    }

    /**
     * Callback function invoked when a view in the compaign gains or loses focus.
     *
     * @param hasFocusView {@link View} which gained or lost focus.
     * @param hasFocus     {@code true} to indicate gain of focus, {@code false} for loss.
     */
    private void onFocusChange(Widget widget, @NonNull View hasFocusView, boolean hasFocus) {
        sdkInstance.logger.log(() -> logFocusChange(hasFocus));
        try {
            // Focus style is applied only on gaining focus. Both gain and loss go to
            // handleFocusChange. Errors are logged and never reach the view system.
            if (hasFocus) {
                ViewUtils.applyFocusStyle(getContext(), sdkInstance, hasFocusView, rootView, campaign);
            }
            ViewUtils.handleFocusChange(sdkInstance, hasFocusView, widget, hasFocus);
        } catch (Throwable t) {
            sdkInstance.logger.log(1, t, InAppViewEngine::logFocusChangeError);
        }
    }

    /**
     * @param actions         {@link Action}s to perform.
     * @param viewWithActions the {@link View} which holds these actions.
     */
    private void onClick(@Nullable final List<Action> actions, @NonNull final View viewWithActions) {
        // If no activity is returned, the click is ignored. Otherwise actions run in list order
        // against rootView.
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            sdkInstance.logger.log(InAppViewEngine::logActivityNullAddAction);
            return;
        }
        ActionExecutor actionExecutor = new ActionExecutor(activity, sdkInstance);
        for (Action action : actions) {
            sdkInstance.logger.log(() -> logExecuteActionClick(action));
            actionExecutor.execute(rootView, action, campaign);
        }
    }

    private static String logGifDimensions(ImageStyle style) {
        return "InApp_8.4.0_ViewEngine loadGif() : Real dimensions: " + new Size((int) style.getWidth(), (int) style.getHeight());
    }

    /**
     * Displays gif on the {@link ImageView} on main-thread.
     */
    private void displayGif(@NonNull ImageView imageView, File file, @Nullable Border border) {
        try {
            ImageRenderer.render(super.getContext(), sdkInstance, imageView, file, border, density, true);
        } catch (Throwable t) {
            sdkInstance.logger.log(1, t, InAppViewEngine::logStyleContainerError);
        }
    }

    /**
     * Callback for {@link OnRatingBarChangeListener}
     *
     * @param ratingBar the associated {@link RatingBar}.
     * @param rating    new Rating.
     * @param fromUser  whether user has touched the star to rate,
     *                  this will be false if user has chosen rating via keyboard.
     */
    private void onRatingChanged(Widget widget, CustomRatingWidget customRatingWidget, final RatingBar ratingBar, final float rating,
                                 final boolean fromUser) {
        try {
            sdkInstance.logger.log(() -> logRatingChanged(rating));
            // Only the rating-change action in the widget's actions is executed, after its value
            // is updated from the selected rating's action.
            RatingChangeAction ratingChangeAction = ViewUtils.findActionOf(widget.getActions());

            if (ratingChangeAction == null) {
                sdkInstance.logger.log(InAppViewEngine::logRatingActionNull);
                return;
            }

            // The rating is truncated to an int before the lookup, so 3.5 uses the entry for 3. A
            // missing entry logs and stops before any action runs.
            RatingAction ratingAction = customRatingWidget.getRatingActions().get((int) rating);

            if (ratingAction != null) {
                ViewUtils.applyRatingAction(ratingChangeAction.getValue(), ratingAction.getValue());
            } else {
                sdkInstance.logger.log(1, () -> logRatingIconMissing(rating));
                return;
            }

            Activity activity = ActivityTracker.getCurrentActivity();

            if (activity == null) {
                sdkInstance.logger.log(InAppViewEngine::logActivityNullOnClick);
                return;
            }
            final ActionExecutor actionExecutor = new ActionExecutor(activity, sdkInstance);
            actionExecutor.execute(rootView, ratingChangeAction, campaign);
        } catch (Throwable t) {
            sdkInstance.logger.log(1, t, InAppViewEngine::logCustomRatingError);
        }
    }

    @Override
    public View createView() {
        try {
            sdkInstance.logger.log(this::createInAppMessage);
            sdkInstance.logger.log(this::logDeviceDimensions);
            // rootView must be assigned here before any click, focus or rating callback runs,
            // because they all pass it to the action executor.
            rootView = createPrimaryContainer(campaign.getPrimaryContainer());

            if (rootView == null) {
                return null;
            }
            sdkInstance.logger.log(InAppViewEngine::logInAppCreated);
            ContainerStyle style = (ContainerStyle) campaign.getPrimaryContainer().style;
            // An animation id of -1 means no entry animation. Fill-after keeps the view in the
            // animation's end state.
            if (style.getEntryAnimation() != null && style.getEntryAnimation().getId() != -1) {
                Animation animation = AnimationUtils.loadAnimation(super.getContext(), style.getEntryAnimation().getId());
                animation.setFillAfter(true);
                rootView.setAnimation(animation);
            }


            // Make the view clickable
            rootView.setClickable(true);
            // The primary button is the dismiss target when one was marked. Otherwise the whole
            // root view is used.
            ViewUtils.setupDismissTarget(sdkInstance, super.getContext(), primaryButton == null ? rootView : primaryButton, rootView, campaign);
            return rootView;
        } catch (Throwable t) {
            // Any failure returns null. Missing Glide, image download and video download failures
            // are also reported with their own codes. Other errors are only logged.
            sdkInstance.logger.log(1, t, InAppViewEngine::logCreateInAppError);
            //noinspection ConstantConditions
            if (t instanceof UnsupportedOperationException) {
                //gif used when gif dependency was not added.
                reportFailure(campaign, "IMP_GIF_LIB_MIS", sdkInstance);
            } else if (t instanceof ImageNotFoundException) {
                //image could not be downloaded.
                reportFailure(campaign, "IMP_IMG_FTH_FLR", sdkInstance);
            } else if (t instanceof VideoNotFoundException) {
                //video could not be downloaded.
                reportFailure(campaign, "IMP_VDO_FTH_FLR", sdkInstance);
            }
        }
        return null;
    }

    private static String logCreateImageWidget(Widget widget) {
        return "InApp_8.4.0_ViewEngine createImageView() : Will create this widget: " + widget;
    }

    private static String logGlideMissing() {
        return "InApp_8.4.0_ViewEngine styleContainer() : Image is of gif type,glide library is missing.";
    }

    private static String logGifDependencyMissing() {
        return "InApp_8.4.0_ViewEngine createImageView() : Image is of gif type, gif dependency not present";
    }

    private static String logResizeableNudgeError() {
        return "InApp_8.4.0_ViewEngine styleContainer() : error styling resizeable nudge.";
    }

    private static String logImageCampaignDimension(Size campaignDimension) {
        return "InApp_8.4.0_ViewEngine createImageView() : Campaign Dimension: " + campaignDimension;
    }

    private static String logPaddingTransform(Insets insets) {
        return "InApp_8.4.0_ViewEngine transformPadding() : Padding: " + insets;
    }

    private static String logImageExcludeDimension(Size excludeDimen) {
        return "InApp_8.4.0_ViewEngine createImageView() : toExclude: " + excludeDimen;
    }

    private static String logFullscreenDimension(Size fullscreenDimensions) {
        return "InApp_8.4.0_ViewEngine createImageView(): fullscreen Dimensions: " + fullscreenDimensions;
    }

    private static String logImageMargin(Insets marginSpacing) {
        return "InApp_8.4.0_ViewEngine createImageView() : Image marginSpacing: " + marginSpacing;
    }

    private static String logImagePadding(Insets padding) {
        return "InApp_8.4.0_ViewEngine createImageView() : Image Padding: " + padding;
    }

    private static String logImageWidgetCompleted(Widget widget) {
        return "InApp_8.4.0_ViewEngine createImageView() : widget: " + widget + " creation completed";
    }

    private static String logResizeableGifContainer() {
        return "InApp_8.4.0_ViewEngine createImageView() : resizeable gif, creating container";
    }

    private String logDeviceDimensions() {
        return "InApp_8.4.0_ViewEngine createInApp() : Device Dimensions: " + deviceDimen +
                " Status Bar height: " + statusBarHeight;
    }

    private static String logInAppCreated() {
        return "InApp_8.4.0_ViewEngine createInApp() : InApp creation complete, returning created view.";
    }

    private static String logCreateInAppError() {
        return "InApp_8.4.0_ViewEngine createInApp() : ";
    }

    private static String logPopUpDimensions(Size popUpSize) {
        return "InApp_8.4.0_ViewEngine createPopUp() : Pop up view Dimensions: " + popUpSize;
    }

    private static String logPrimaryContainerStart() {
        return "InApp_8.4.0_ViewEngine createPrimaryContainer() : will create primary container";
    }

    private static String logPrimaryCampaignDimension(Size campaignDimensions) {
        return "InApp_8.4.0_ViewEngine createPrimaryContainer() : Campaign Dimension: " + campaignDimensions;
    }

    private static String logPrimaryComputedDimension(Size measuredSize) {
        return "InApp_8.4.0_ViewEngine createPrimaryContainer() : Computed Dimension: " + measuredSize;
    }

    private static String logPrimaryContainerCompleted() {
        return "InApp_8.4.0_ViewEngine createPrimaryContainer() : creation completed.";
    }

    private static String logRatingWidgetCreate(Widget widget) {
        return "InApp_8.4.0_ViewEngine createRatingBar() : Will create rating widget: " + widget;
    }

    private static String logRatingCampaignDimension(Size size) {
        return "InApp_8.4.0_ViewEngine createRatingBar() : Campaign dimensions: " + size;
    }

    private static String logTextWidgetCreate(Widget widget) {
        return "InApp_8.4.0_ViewEngine createTextView() : Will create text widget: " + widget;
    }

    private static String logTextCampaignDimension(Size campaignDimensions) {
        return "InApp_8.4.0_ViewEngine createTextView() : Campaign Dimension: " + campaignDimensions;
    }

    private static String logTextExcludeDimension(Size excludeDimen) {
        return "InApp_8.4.0_ViewEngine createTextView() : toExclude: " + excludeDimen;
    }

    private static String logTextPadding(Insets textPadding) {
        return "InApp_8.4.0_ViewEngine createTextView() : Padding: " + textPadding;
    }

    private static String logTextFinalDimension(Size campaignDimensions) {
        return "InApp_8.4.0_ViewEngine createTextView() : Final Dimensions: " + campaignDimensions;
    }

    private static String logVideoViewCreate() {
        return "InApp_8.4.0_ViewEngine createVideoView(): ";
    }

    private static String logWidgetCreate(Widget widget) {
        return "InApp_8.4.0_ViewEngine createWidget() : Creating widget: " + widget;
    }

    private static String logWidgetExcludeDimension(Size excludeDim) {
        return "InApp_8.4.0_ViewEngine createWidget() : toExclude: " + excludeDim;
    }

    private static String logNoActionType() {
        return "InApp_8.4.0_ViewEngine addAction() : View does not have any actionType.";
    }

    private static String logFocusChange(boolean hasFocus) {
        return "InApp_8.4.0_ViewEngine onFocusChange() : hasFocus: " + hasFocus;
    }

    private static String logExecuteActionList(List actions) {
        return "InApp_8.4.0_ViewEngine addAction() : Will try to execute actionType: " + actions;
    }

    private static String logFocusChangeError() {
        return "InApp_8.4.0_ViewEngine onFocusChange() :";
    }

    private static String logActivityNullAddAction() {
        return "InApp_8.4.0_ViewEngine addAction() : Activity is null, Returning";
    }

    private static String logExecuteActionClick(Action action) {
        return "InApp_8.4.0_ViewEngine onClick() : Will execute actionType: " + action;
    }

    private static String logStyleDimensionsStart() {
        return "InApp_8.4.0_ViewEngine getStyleDimensionsToExclude() : will set dimensions";
    }

    private String logPrimaryExcludeDimen() {
        return "InApp_8.4.0_ViewEngine getStyleDimensionsToExclude() : primaryContainerExcludeDimen: " + excludeDimen;
    }

    private static String logButtonCreate(Widget widget) {
        return "InApp_8.4.0_ViewEngine createButton() : Will create button widget " + widget;
    }

    private static String logExcludeDimensions(Size toExclude) {
        return "InApp_8.4.0_ViewEngine getStyleDimensionsToExclude() : toExclude: " + toExclude;
    }

    private static String logButtonStyle(ButtonStyle style) {
        return "InApp_8.4.0_ViewEngine createButton() : Style: " + style;
    }

    private static String logCompletedExclude(Size toExclude) {
        return "InApp_8.4.0_ViewEngine getStyleDimensionsToExclude() : completed toExclude: " + toExclude;
    }

    private static String logButtonCampaignDimension(Size campaignDimensions) {
        return "InApp_8.4.0_ViewEngine createButton() : Campaign Dimension: " + campaignDimensions;
    }

    private static String logLoadBitmapStart() {
        return "InApp_8.4.0_ViewEngine loadBitmap() : will load bitmap in ImageView.";
    }

    private static String logButtonPadding(Insets insets) {
        return "InApp_8.4.0_ViewEngine createButton() : Padding: " + insets;
    }

    private static String logBitmapDimensions(Size imageDimen) {
        return "InApp_8.4.0_ViewEngine loadBitmap() : Image dimensions: " + imageDimen;
    }

    private static String logButtonCalculatedDimension(Size calculatedDimensions) {
        return "InApp_8.4.0_ViewEngine createButton() : Calculated Dimensions: " + calculatedDimensions;
    }

    private static String logBitmapFinalDimension(Size toExclude) {
        return "InApp_8.4.0_ViewEngine loadBitmap() : Final dimensions: " + toExclude;
    }

    private static String logButtonMinHeight(int minHeight) {
        return "InApp_8.4.0_ViewEngine createButton() : Minimum height for widget: " + minHeight;
    }

    private static String logLoadBitmapCompleted() {
        return "InApp_8.4.0_ViewEngine loadBitmap() : completed";
    }

    private static String logButtonFinalDimension(Size campaignDimensions) {
        return "InApp_8.4.0_ViewEngine createButton() : Final Dimensions: " + campaignDimensions;
    }

    private static String logLoadGifStart() {
        return "InApp_8.4.0_ViewEngine loadGif() : will load gif in ImageView.";
    }

    private static String logCloseButtonCreate(Widget closeButton) {
        return "InApp_8.4.0_ViewEngine createCloseButton() : Will create close button. " + closeButton;
    }

    private static String logContainerWidgetSkipped(Widget widget) {
        return "InApp_8.4.0_ViewEngine createContainer() : Display type of widget is false. Will not create widget. " + widget;
    }

    private static String logGifFinalDimension(Size imageDimens) {
        return "InApp_8.4.0_ViewEngine loadGif() : Final Dimensions: " + imageDimens;
    }

    private static String logContainerSkipped(Container childContainer) {
        return "InApp_8.4.0_ViewEngine createContainer() : Display type of container is false. Will not create container. " + childContainer;
    }

    private static String logStyleContainerError() {
        return "InApp_8.4.0_ViewEngine styleContainer() : ";
    }

    private static String logContainerCreated(Container container) {
        return "InApp_8.4.0_ViewEngine createContainer() : " + container.style;
    }

    private static String logCustomRatingCreate(Widget widget) {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() : Will create rating widget: " + widget;
    }

    private static String logLoadGifCompleted() {
        return "InApp_8.4.0_ViewEngine loadGif() : completed";
    }

    private static String logRatingChanged(float rating) {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() : onRatingChanged() : rating: " + rating;
    }

    private static String logPrimaryDimensionsStart() {
        return "InApp_8.4.0_ViewEngine setPrimaryContainerDimensions() : will set dimensions";
    }

    private static String logRatingActionNull() {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() onRatingChanged() : ratingChangeAction is null.";
    }

    private static String logPrimaryDimensionsCompleted() {
        return "InApp_8.4.0_ViewEngine setPrimaryContainerDimensions() : completed";
    }

    private static String logRatingIconMissing(float rating) {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() : Couldn't find rating icon for rating " + rating;
    }

    private static String logPopUpDimensionsSet(Size calculatedDimensions) {
        return "InApp_8.4.0_ViewEngine setViewDimensionsPopUp() : Campaign Dimension " + calculatedDimensions;
    }

    private static String logActivityNullOnClick() {
        return "InApp_8.4.0_ViewEngine addAction() : Activity is null, Returning";
    }

    private static String logPopUpComputedDimension(Size measuredSize) {
        return "InApp_8.4.0_ViewEngine setViewDimensionsPopUp() : Computed dimension: " + measuredSize;
    }

    private static String logCustomRatingError() {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() : ";
    }

    private static String logStyleContainerStart() {
        return "InApp_8.4.0_ViewEngine styleContainer() : will style container";
    }

    private static String logBorderDimensions(int finalBorderWidth, int finalBorderRadius) {
        return "InApp_8.4.0_ViewEngine styleContainer() : borderWidth: " + finalBorderWidth + ", borderRadius: " + finalBorderRadius;
    }

    private static String logCustomRatingCreated() {
        return "InApp_8.4.0_ViewEngine createCustomRatingBar() : MoECustomRatingBar created successfully.";
    }

    private static String logBackgroundContent() {
        return "InApp_8.4.0_ViewEngine styleContainer() : background has content.";
    }
}
