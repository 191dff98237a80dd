/*
 * Image view that loads a URL or a drawable resource through Glide using a fluent style. with()
 * picks the Glide request manager, setters store the source, size, blur and placeholder, and
 * into() turns that state into a single Glide request bound to this view. Shape and scale options
 * come from XML attributes or setters and become bitmap transformations: a circle with optional
 * border, rounded corners with optional border, or a blur with optional colour overlay. The crop
 * or fit chosen from the scale type runs before the corner and blur transformations. State
 * persists between into() calls, so a later request reuses earlier settings unless they are
 * changed.
 */
package com.fenberen.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.test.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * 自定义网络图片显示控件，通用配置。
 * 使用方式：
 * <p>
 * >>> 加载实体内容 <<<
 * Ex1：设置图片URL
 * view.with(context)
 * .setActualImageURI(String imageUrl)
 * .into();
 * <p>
 * Ex2：设置构图尺寸
 * view.with(context)
 * .setActualImageURI(String imageUrl)
 * .setImageSize(int width, int height)
 * .into();
 * <p>
 * Ex3：设置图片资源
 * view.with(context)
 * .setActualImageResource(int drawableId)
 * .into();
 * <p>
 * >>> 支持的XML属性 <<<
 * IMGenericDraweeView
 * [ actualImageScaleType, placeholderImageScaleType
 * actualImage, placeholderImage, backgroundImage
 * overlayImage, fadeDuration
 * roundAsCircle, roundingBorderWidth(dimension), roundingBorderColor
 * roundedCornerRadius ]
 */
public class IMGenericDraweeView extends IMDraweeView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept from construction so the with() methods can fall back to it and transformations can
     * reach Glide's bitmap pool.
     */
    private Context context = null;
    /**
     * Requested image size. Both values must be positive for Glide's override() and for a sized
     * crop.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * The placeholder setters keep this and placeholderDrawable mutually exclusive. into() checks
     * the resource first.
     */
    private int placeholderResId;
    private int cornerRadius = 0;
    private int fadeDuration = 0;
    /**
     * Kept within 0..25 by setBlurRadius; 0 means no blur.
     */
    private int blurRadius = 0;
    private int borderWidth = 0;
    private int borderColor = 0;
    private int backgroundResId = 0;
    /**
     * Set only from XML, where it starts a load during construction. imageUrl and imageResId hold
     * the source for the next into().
     */
    private int actualImageResId = 0;
    /**
     * A non-zero colour adds an OverlayTransformation after the blur. It has no effect when no
     * blur is set.
     */
    private int overlayColor = 0;
    private boolean roundAsCircle = false;
    /**
     * Both scale types default to CENTER_CROP. They become null only when XML gives a value
     * parseScaleType does not recognise.
     */
    private IMScaleType placeholderScaleType = IMScaleType.CENTER_CROP;
    private IMScaleType actualScaleType = IMScaleType.CENTER_CROP;
    /**
     * Null until a with() call finds a context. into() will not load without it.
     */
    private RequestManager requestManager = null;
    private String imageUrl = null;
    private int imageResId = 0;
    private Drawable placeholderDrawable = null;

    public IMGenericDraweeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public IMGenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public IMGenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Runs after IMDraweeView has read the aspect ratio, and reads the remaining attributes from
     * the same styleable. Field initialisers have already run by now, so defaults such as
     * CENTER_CROP are in place.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 22440, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            this.context = context;
            //parse xml attributes
            if (context != null && attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMDraweeViewHierarchy);
                try {
                    final int N = a.getIndexCount();
                    for (int i = 0; i < N; i++) {
                        int index = a.getIndex(i);
                        if (index == R.styleable.IMDraweeViewHierarchy_actualImageScaleType) {
                            actualScaleType = parseScaleType(a, index);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_placeholderImage) {
                            placeholderResId = a.getResourceId(index, placeholderResId);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_fadeDuration) {
                            // 300 is only getInt's fallback; an attribute that is present supplies
                            // its own value.
                            fadeDuration = a.getInt(index, 300);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_placeholderImageScaleType) {
                            placeholderScaleType = parseScaleType(a, index);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_backgroundImage) {
                            backgroundResId = a.getResourceId(index, backgroundResId);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_roundAsCircle) {
                            roundAsCircle = a.getBoolean(index, false);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_roundedCornerRadius) {
                            cornerRadius = a.getDimensionPixelSize(index, cornerRadius);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_roundingBorderWidth) {
                            borderWidth = a.getDimensionPixelSize(index, borderWidth);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_roundingBorderColor) {
                            borderColor = a.getColor(index, borderColor);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_actualImage) {
                            actualImageResId = a.getResourceId(index, actualImageResId);
                        } else if (index == R.styleable.IMDraweeViewHierarchy_overlayImage) {
                            // overlayImage is read as a colour, not a drawable, and later becomes
                            // the colour laid over a blurred image.
                            overlayColor = a.getColor(index, overlayColor);
                        }
                    }
                } finally {
                    a.recycle();
                }
            }
            // The actual scale type wins. The placeholder's applies only when the actual one
            // parsed to null, for example from an attribute value of 9.
            if (actualScaleType != null) {
                setScaleType(toScaleType(actualScaleType));
            } else if (placeholderScaleType != null) {
                setScaleType(toScaleType(placeholderScaleType));
            }
            if (backgroundResId > 0) {
                setBackgroundResource(backgroundResId);
            }
            // An actualImage attribute starts loading right away using the construction context,
            // so a view set up only in XML shows its image without code calling into().
            if (actualImageResId > 0) {
                with(context).setActualImageResource(actualImageResId).into();
            }
        } catch (Exception e) {
            // Exceptions here, including any from that early load, are only printed, so building
            // the view carries on.
            e.printStackTrace();
        }
    }

    public IMGenericDraweeView with(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22441, new Class[]{Context.class}, IMGenericDraweeView.class);
        if (proxyResult.isSupported) {
            return (IMGenericDraweeView) proxyResult.result;
        }
        // A null argument falls back to the construction context. If both are null, the request
        // manager is cleared and into() declines to load.
        if (context != null) {
            requestManager = Glide.with(context);
        } else if (this.context != null) {
            requestManager = Glide.with(this.context);
        } else {
            requestManager = null;
        }
        return this;
    }

    public IMGenericDraweeView with(Fragment fragment) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 22442, new Class[]{Fragment.class}, IMGenericDraweeView.class);
        if (proxyResult.isSupported) {
            return (IMGenericDraweeView) proxyResult.result;
        }
        // A fragment that is not attached to an activity gets no request manager at all. Only a
        // null fragment falls back to this.context.
        if (fragment != null && fragment.getActivity() != null) {
            requestManager = Glide.with(fragment);
        } else if (fragment == null && this.context != null) {
            requestManager = Glide.with(this.context);
        } else {
            requestManager = null;
        }
        return this;
    }

    public IMGenericDraweeView with(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22443, new Class[]{Activity.class}, IMGenericDraweeView.class);
        if (proxyResult.isSupported) {
            return (IMGenericDraweeView) proxyResult.result;
        }
        if (activity != null) {
            requestManager = Glide.with(activity);
        } else if (this.context != null) {
            requestManager = Glide.with(this.context);
        } else {
            requestManager = null;
        }
        return this;
    }

    public IMGenericDraweeView setActualImageURI(String url) {
        imageUrl = url;
        imageResId = 0;
        return this;
    }

    public IMGenericDraweeView setActualImageResource(int resId) {
        // Blanking the URL makes into() take the resource branch. setActualImageURI likewise
        // zeroes the resource id, so only the source set last is used.
        imageUrl = "";
        imageResId = resId;
        return this;
    }

    public IMGenericDraweeView setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    public IMGenericDraweeView setBlurRadius(int blurRadius) {
        // Values are clamped: setBlurRadius(40) stores 25 and setBlurRadius(-3) stores 0.
        if (blurRadius < 0) {
            this.blurRadius = 0;
        } else if (blurRadius > 25) {
            this.blurRadius = 25;
        } else {
            this.blurRadius = blurRadius;
        }
        return this;
    }

    /**
     * The border, colour and circle setters only store values. They take effect at the next
     * into().
     */
    public void setRoundingBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setRoundingBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
    }

    public void setPlaceholderImageResourceId(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 22444, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        placeholderResId = resId;
        placeholderDrawable = null;
        // The placeholder is shown at once only when no XML image, URL or resource id is pending.
        // Otherwise into() applies it through Glide.
        if (placeholderResId <= 0 || actualImageResId > 0 || !TextUtils.isEmpty(imageUrl) || imageResId > 0) {
            return;
        }
        setImageResource(placeholderResId);
    }

    public void setPlaceholderImageDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 22445, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        placeholderResId = 0;
        placeholderDrawable = drawable;
        if (null == placeholderDrawable || actualImageResId > 0 || !TextUtils.isEmpty(imageUrl) || imageResId > 0) {
            return;
        }
        setImageDrawable(placeholderDrawable);
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void into() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // into() needs an earlier with(); without one it logs a warning and does nothing.
        if (requestManager == null) {
            IMLog.w("IMGenericDraweeView", "You should call with() method before call into()");
            return;
        }
        DrawableRequestBuilder builder = null;   //请求构建器
        if (!TextUtils.isEmpty(imageUrl)) {
            // HTTP URLs are loaded from the URL that IMProxyUtil's getTargetUrl returns, with both
            // source and transformed images cached on disk. Other non-empty strings go to Glide
            // unchanged, with its default caching.
            if (URLUtils.isHttpUrl(imageUrl)) {
                builder = requestManager
                        .load(IMProxyUtil.getInstance().getTargetUrl(imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);  //缓存联网下载资源
            } else {
                builder = requestManager.load(imageUrl);
            }
        } else if (imageResId > 0) {
            builder = requestManager.load(imageResId);
        } else {   //使用占位图填充
            if (placeholderResId > 0) {  //占位图Id
                setImageResource(placeholderResId);
            } else if (placeholderDrawable != null) {  //占位图
                setImageDrawable(placeholderDrawable);
            }
            return;
        }
        if (null == builder) {
            return;
        }
        //裁剪类型转换器（变形）
        Transformation transformation = createTransformation(imageWidth, imageHeight);
        //设置后台请求尺寸
        if (imageWidth > 0 && imageHeight > 0) {
            // override() asks Glide for exactly this size. Without both dimensions, Glide sizes
            // the request from the view.
            builder.override(imageWidth, imageHeight);
        }
        // The circle skips the scale-type transformation and the blur, because
        // CropCircleBorderTransformation does its own centre-square crop.
        if (roundAsCircle) {  //展示为圆图
            builder = builder.bitmapTransform(new CropCircleBorderTransformation(context, borderWidth, borderColor));
        } else if (cornerRadius > 0 || borderWidth > 0) { //展示为圆角图
            if (null == transformation) {
                builder = builder.bitmapTransform(new RoundedCornersBorderTransformation(Glide.get(context).getBitmapPool(), cornerRadius, borderWidth, borderColor));
            } else {
                builder = builder.bitmapTransform(transformation, new RoundedCornersBorderTransformation(Glide.get(context).getBitmapPool(), cornerRadius, borderWidth, borderColor));
            }
        } else {
            // Blur applies only to images that are neither circular nor rounded. When set, the
            // overlay comes after the blur.
            if (blurRadius > 0) {  //加载模糊图
                if (null == transformation) {
                    if (overlayColor != 0) {  //蒙板加载
                        builder = builder.bitmapTransform(new BlurTransformation(context, blurRadius, 8), new OverlayTransformation(context, overlayColor));
                    } else {  //模糊图加载
                        builder = builder.bitmapTransform(new BlurTransformation(context, blurRadius, 8));
                    }
                } else {
                    if (overlayColor != 0) {
                        builder = builder.bitmapTransform(
                                transformation,
                                new BlurTransformation(context, blurRadius, 8), new OverlayTransformation(context, overlayColor));
                    } else {
                        builder = builder.bitmapTransform(
                                transformation,
                                new BlurTransformation(context, blurRadius, 8));
                    }
                }
            } else {   //创建普通裁剪图
                if (transformation != null) {
                    builder = builder.bitmapTransform(transformation);
                }
            }
        }

        //设置占位符
        if (placeholderResId > 0) {
            // The placeholder also serves as the error image, so a failed load leaves it showing.
            builder = builder.placeholder(placeholderResId).error(placeholderResId);
        } else if (placeholderDrawable != null) {
            builder = builder.placeholder(placeholderDrawable).error(placeholderDrawable);
        }
        //设置动画加载效果
        if (fadeDuration > 0) {
            // crossFade plays the glide_fade_animation resource over fadeDuration ms. With no
            // duration, animation is turned off and the new image replaces the old one at once.
            builder.crossFade(R.anim.glide_fade_animation, fadeDuration);
        } else {
            builder.dontAnimate();
        }
        //绑定显示视图
        builder.into(this);
    }

    //创建裁剪转换器
    private Transformation createTransformation(int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 22447, new Class[]{Integer.TYPE, Integer.TYPE}, Transformation.class);
        if (proxyResult.isSupported) {
            return (Transformation) proxyResult.result;
        }
        // The actual scale type decides, with the placeholder's as fallback. If both are null,
        // FIT_CENTER is used.
        IMScaleType imScaleType = actualScaleType;
        if (imScaleType == null) {
            imScaleType = placeholderScaleType;
        }

        // FIT_XY yields no transformation and instead sets the view's own scale type, so into()
        // then adds only shape or blur transformations.
        Transformation transformation = null;
        if (imScaleType == IMScaleType.FIT_CENTER
                || imScaleType == IMScaleType.FIT_START
                || imScaleType == IMScaleType.FIT_END
                || imScaleType == null) {
            transformation = new FitCenter(Glide.get(context).getBitmapPool());
        } else if (imScaleType == IMScaleType.CENTER_CROP
                || imScaleType == IMScaleType.CENTER) {
            // With both sizes positive the crop targets that size. Otherwise 0 by 0 is passed to
            // CropTransformation as it stands.
            if (width > 0 && height > 0) {
                transformation = new CropTransformation(context, width, height, CropTransformation.CropType.CENTER);
            } else {
                transformation = new CropTransformation(context, 0, 0, CropTransformation.CropType.CENTER);
            }
        } else if (imScaleType == IMScaleType.FIT_XY) {
            //不需要转换，直接设置到显示视图中
            setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (imScaleType == IMScaleType.CENTER_INSIDE) {
            transformation = new FitCenter(Glide.get(context).getBitmapPool());
        } else if (imScaleType == IMScaleType.FOCUS_CROP) {
            // FOCUS_CROP crops from the top of the image, while CENTER_CROP and CENTER crop around
            // the middle.
            if (width > 0 && height > 0) {
                transformation = new CropTransformation(context, width, height, CropTransformation.CropType.TOP);
            } else {
                transformation = new CropTransformation(context, 0, 0, CropTransformation.CropType.TOP);
            }
        }
        return transformation;
    }

    private static IMScaleType parseScaleType(TypedArray a, int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{a, index}, null, changeQuickRedirect, true, 22448, new Class[]{TypedArray.class, Integer.TYPE}, IMScaleType.class);
        if (proxyResult.isSupported) {
            return (IMScaleType) proxyResult.result;
        }
        // -2 is getInt's fallback. It, and any value outside 0..7, yields null, which callers
        // treat as no scale type from this attribute.
        int value = a.getInt(index, -2);
        IMScaleType scaleType = null;
        switch (value) {
            case 0:
                scaleType = IMScaleType.FIT_XY;
                break;
            case 1:
                scaleType = IMScaleType.FIT_START;
                break;
            case 2:
                scaleType = IMScaleType.FIT_CENTER;
                break;
            case 3:
                scaleType = IMScaleType.FIT_END;
                break;
            case 4:
                scaleType = IMScaleType.CENTER;
                break;
            case 5:
                scaleType = IMScaleType.CENTER_INSIDE;
                break;
            case 6:
                scaleType = IMScaleType.CENTER_CROP;
                break;
            case 7:
                scaleType = IMScaleType.FOCUS_CROP;
                break;
            default:
                break;
        }
        return scaleType;
    }

    private ImageView.ScaleType toScaleType(IMScaleType scaleType) {
        // FIT_CENTER is the starting value, so a null scale type maps to it.
        ImageView.ScaleType updateScaleType = ImageView.ScaleType.FIT_CENTER;
        if (scaleType == IMScaleType.FIT_XY) {
            updateScaleType = ImageView.ScaleType.FIT_XY;
        } else if (scaleType == IMScaleType.FIT_START) {
            updateScaleType = ImageView.ScaleType.FIT_START;
        } else if (scaleType == IMScaleType.FIT_CENTER) {
            updateScaleType = ImageView.ScaleType.FIT_CENTER;
        } else if (scaleType == IMScaleType.FIT_END) {
            updateScaleType = ImageView.ScaleType.FIT_END;
        } else if (scaleType == IMScaleType.CENTER) {
            updateScaleType = ImageView.ScaleType.CENTER;
        } else if (scaleType == IMScaleType.CENTER_INSIDE) {
            updateScaleType = ImageView.ScaleType.CENTER_INSIDE;
        } else if (scaleType == IMScaleType.CENTER_CROP) {
            updateScaleType = ImageView.ScaleType.CENTER_CROP;
        } else if (scaleType == IMScaleType.FOCUS_CROP) {
            //采用中心裁剪替换
            updateScaleType = ImageView.ScaleType.CENTER_CROP;
        }
        return updateScaleType;
    }

    public void setImageScaleType(IMScaleType scaleType) {
        if (PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 22449, new Class[]{IMScaleType.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view's scale type changes at once, but the matching Glide transformation only
        // changes at the next into().
        actualScaleType = scaleType;
        setScaleType(toScaleType(scaleType));
    }

    public enum IMScaleType {
        FIT_XY,
        FIT_START,
        FIT_CENTER,
        FIT_END,
        CENTER,
        CENTER_INSIDE,
        CENTER_CROP,
        FOCUS_CROP;  //焦点区域，裁剪视图顶部
        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
