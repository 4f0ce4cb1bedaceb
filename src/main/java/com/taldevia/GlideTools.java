/*
 * Static helpers start Glide loads of an image path, URL or bitmap into an ImageView, each
 * choosing a scaling (fit-center, center-crop, a round-corner or circle transform) and an optional
 * placeholder and error drawable. Most variants first handle an empty path by showing the fallback
 * drawable, then return early on a null context or view, then build one request. Where a
 * RequestListener is attached, its success callback applies the result itself (on the view, or as
 * the layout background in getLinearImage) and returns true. The rounded variants instead
 * rasterize the loaded drawable with drawableToBitmap and pass it through GlideRoundTransform
 * before setting it.
 */
package com.taldevia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GlideTools {


    private static final String TAG = "GlideTools";

    /**
     * An empty or null path shows draw at once (a null draw clears the image) and starts no
     * request. With a path, a null draw gives a plain fit-center load, while a non-null draw
     * serves as both placeholder and error image.
     */
    public static void getImage(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {
            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(img_path).fitCenter().into(img);
                } else {
                    Glide.with(context).load(img_path).fitCenter().placeholder(draw).error(draw).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            // Returning true tells Glide the listener consumed the resource, so
                            // the target does not set it; the line above does that instead, and
                            // the other listeners in this class follow the same pattern.
                            return true;
                        }
                    }).into(img);
                }
            }
        }

    }

    /**
     * The loaded image ends up as lin_img's background, while img only shows the placeholder
     * during loading because the success callback consumes the result. An empty path sets draw as
     * the layout background instead. setBackground needs API 16, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void getLinearImage(final Context context, final ImageView img, final String img_path, final Drawable draw, final LinearLayout lin_img) {
        if (TextUtils.isEmpty(img_path)) {
            lin_img.setBackground(draw);

        } else {
            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    // With no drawable, this retries with the page_error resource as draw; that
                    // call has a non-null draw, so the recursion stops after one level.
                    getLinearImage(context, img, img_path, context.getResources().getDrawable(R.drawable.page_error), lin_img);

                } else {
                    Glide.with(context).load(img_path).fitCenter().placeholder(draw).error(draw).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (lin_img != null) {
                                lin_img.setBackground(resource);
                            }
                            return true;
                        }
                    }).into(img);
                }
            }
        }

    }


    /**
     * Center-crop load with no placeholder; an empty path does nothing and leaves the view as it
     * is.
     */
    public static void getImageRound(final Context context, final ImageView img, final String img_path) {
        if (TextUtils.isEmpty(img_path)) {
            return;

        } else {

            if (context == null || img == null) {
                return;
            } else {
                // centerCrop runs inside the request, before the rounding in the callback, so the
                // drawable reaching the callback is already cropped to the view's shape and size.
                Glide.with(context).load(img_path).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (img != null) {
                            GlideRoundTransform transform = new GlideRoundTransform(context);
                            // The loaded drawable is rasterized at its intrinsic size by
                            // drawableToBitmap, then that bitmap, Glide's bitmap pool and the same
                            // size go to GlideRoundTransform; the returned bitmap replaces the
                            // view's image.
                            Bitmap bitmap = transform.transform(Glide.get(context).getBitmapPool(), drawableToBitmap(context, resource), resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            img.setImageBitmap(bitmap);
                        }
                        return true;
                    }
                }).into(img);
            }
        }

    }


    /**
     * Works like the three-argument getImageRound, but passes round to the transform and uses
     * drawable as placeholder and error image; an empty path sets drawable as the view's
     * background, not its image.
     */
    public static void getImageRound(final Context context, final ImageView img, final String img_path, final int round, final Drawable drawable) {
        if (TextUtils.isEmpty(img_path)) {
            img.setBackgroundDrawable(drawable);

        } else {
            if (drawable == null) {
                new IllegalAccessException("请传递默认占位图");

            }
            if (context == null || img == null) {
                return;
            } else {
                Glide.with(context).load(img_path).centerCrop().placeholder(drawable).error(drawable).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (img != null) {
                            img.setImageBitmap(null);
                            // round is handed to the GlideRoundTransform constructor, unlike the
                            // context-only constructor used in the other rounded variants.
                            GlideRoundTransform transform = new GlideRoundTransform(context, round);
                            Bitmap bitmap = transform.transform(Glide.get(context).getBitmapPool(), drawableToBitmap(context, resource), resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            img.setImageBitmap(bitmap);
                        }
                        return true;
                    }
                }).into(img);
            }
        }

    }

    /**
     * The circle transform is part of the request, so the drawable reaching the listener is
     * already transformed and goes straight onto the view. An empty path sets drawable as
     * background, and a null drawable with a non-empty path returns before any load starts.
     */
    public static void getImageCirle(final Context context, final ImageView img, final String img_path, final Drawable drawable) {
        if (TextUtils.isEmpty(img_path)) {
            img.setBackgroundDrawable(drawable);

        } else {

            if (context == null || img == null) {
                return;
            } else {
                if (drawable == null) {
                    new IllegalAccessException("请传递默认占位图");
                    return;
                }
                Glide.with(context).load(img_path).transform(new GlideCircleTransform(context)).placeholder(drawable).error(drawable).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (img != null) {

                            img.setImageDrawable(resource);

                        }
                        return true;
                    }
                }).into(img);
            }
        }

    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. Bitmap.createBitmap throws for a
     * width or height below 1, so a drawable that reports -1 for having no intrinsic size cannot
     * pass through here. Opaque drawables get RGB_565 at 2 bytes per pixel and others ARGB_8888 at
     * 4 to keep alpha: a 100x100 opaque image takes 20,000 bytes instead of 40,000.
     */
    private static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw() paints only within the drawable's current bounds, so they are set to cover the
        // new bitmap exactly.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the three-argument getImageRound, except that drawable serves as placeholder and
     * error image.
     */
    public static void getImageRound(final Context context, final ImageView img, final String img_path, final Drawable drawable) {
        if (TextUtils.isEmpty(img_path)) {
            return;

        } else {

            if (drawable == null) {
                new IllegalAccessException("请传递默认占位图");

            }
            if (context == null || img == null) {
                return;
            } else {
                Glide.with(context).load(img_path).centerCrop().placeholder(drawable).error(drawable).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (img != null) {
                            GlideRoundTransform transform = new GlideRoundTransform(context);
                            Bitmap bitmap = transform.transform(Glide.get(context).getBitmapPool(), drawableToBitmap(context, resource), resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            img.setImageBitmap(bitmap);
                        }
                        return true;
                    }
                }).into(img);
            }
        }

    }


    /**
     * Circle-transformed load with no placeholder; an empty path leaves the view untouched.
     */
    public static void getImageCirle(final Context context, final ImageView img, final String img_path) {
        if (TextUtils.isEmpty(img_path)) {
            return;

        } else {
            if (context == null || img == null) {
                return;
            } else {
                Glide.with(context).load(img_path).transform(new GlideCircleTransform(context)).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (img != null) {
                            img.setImageDrawable(resource);

                        }
                        return true;
                    }
                }).into(img);
            }
        }

    }

    /**
     * No transform is requested, so when into(img) runs Glide picks one from the view's scale
     * type: center-crop for CENTER_CROP, fit-center for FIT_CENTER, FIT_START and FIT_END, and
     * none for others such as FIT_XY.
     */
    public static void getImageFitXY(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {

            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(img_path).into(img);
                } else {
                    Glide.with(context).load(img_path).placeholder(draw).error(draw).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            return true;
                        }
                    }).into(img);
                }
            }
        }

    }

    /**
     * Both branches use fitCenter, which scales the image to fit inside the view while keeping its
     * aspect ratio and enlarges small images too: a 50x25 image in a 100x100 view is decoded at
     * 100x50.
     */
    public static void getImageCenterInside(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {
            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(img_path).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            return true;
                        }
                    }).into(img);
                } else {
                    Glide.with(context).load(img_path).placeholder(draw).error(draw).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            return true;
                        }
                    }).into(img);
                }
            }
        }

    }


    /**
     * centerCrop scales the image to cover the view and trims the overflow evenly: a 400x200 image
     * in a 100x100 view scales to 200x100 and keeps the middle 100x100.
     */
    public static void getImageCenterCrop(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {
            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(img_path).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            return true;
                        }
                    }).into(img);
                } else {
                    Glide.with(context).load(img_path).placeholder(draw).error(draw).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (img != null) {
                                img.setImageDrawable(resource);
                            }
                            return true;
                        }
                    }).into(img);
                }
            }
        }

    }

    /**
     * The path is wrapped in a File so Glide reads it from local storage instead of treating the
     * string as a URL. A missing file fails the load, and with no listener attached Glide then
     * shows draw as the error image.
     */
    public static void getImageLoaction(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {

            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(new File(img_path)).fitCenter().into(img);
                } else {
                    Glide.with(context).load(new File(img_path)).fitCenter().placeholder(draw).error(draw).into(img);
                }
            }
        }

    }

    /**
     * Decodes at exactly w by h rather than the view's size; with no transform set, the view's
     * scale type picks one as in getImageFitXY. w and h go straight to override, which throws for
     * values below 1 other than Target.SIZE_ORIGINAL.
     */
    public static void getImageLoaction(final Context context, final ImageView img, final String img_path, final int w, final int h, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {

            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(new File(img_path)).override(w, h).into(img);
                } else {
                    Glide.with(context).load(new File(img_path)).override(w, h).placeholder(draw).error(draw).into(img);
                }
            }
        }

    }

    /**
     * Builds the same request as the four-argument getImageLoaction: a fit-center load from a
     * local file.
     */
    public static void getImageLoactionCenterInside(final Context context, final ImageView img, final String img_path, final Drawable draw) {
        if (TextUtils.isEmpty(img_path)) {
            img.setImageDrawable(draw);

        } else {

            if (context == null || img == null) {
                return;
            } else {
                if (draw == null) {
                    Glide.with(context).load(new File(img_path)).fitCenter().into(img);
                } else {
                    Glide.with(context).load(new File(img_path)).fitCenter().placeholder(draw).error(draw).into(img);
                }
            }
        }

    }

    /**
     * Encodes the bitmap to PNG bytes and lets Glide decode them at the view's size, or at their
     * own size while the view has none. A null bitmap or view does nothing.
     */
    public static void setImageBitmap(final Context context, final Bitmap bitmap, final ImageView imageView) {
        if (bitmap == null || imageView == null) {
            return;
        } else {
            // Post so the view has been laid out and its size is known
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    // Glide's override accepts only positive sizes, so a hidden or unmeasured view
                    // (size 0) gets the bitmap at its own size.
                    Glide.with(context).load(Bitmap2Bytes(bitmap)).fitCenter().override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL).into(imageView);
                }
            });

        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect and the bytes keep every pixel, alpha
     * included; the whole encoding is held in one in-memory array.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


}
