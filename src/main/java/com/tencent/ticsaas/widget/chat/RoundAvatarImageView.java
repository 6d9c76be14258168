package com.tencent.ticsaas.widget.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the image cropped to a circle by filling a circle with a BitmapShader; the shader is
 * rebuilt when a new image is set and when the view's size changes.
 */
public class RoundAvatarImageView extends AppCompatImageView {
    private int width;
    private int height;
    private Paint paint = new Paint();
    private Bitmap bitmap;

    public RoundAvatarImageView(Context context) {
        this(context, null);
    }

    public RoundAvatarImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public RoundAvatarImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // the super constructor may already have set an image before field initializers ran
        if (paint == null) {
            paint = new Paint();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        initShader();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        initPaint();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the larger side, so a 200x100 view draws a circle of radius 100
        // centred at (100, 50).
        float r = Math.max(width, height) / 2.0f;
        canvas.drawCircle(width / 2, height / 2, r, paint);
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        initBitmap();
        initShader();
    }

    /**
     * Uses the background when no image drawable is set. Any non-BitmapDrawable is rendered once
     * at its intrinsic size into an RGB_565 bitmap, which has no alpha channel.
     */
    private void initBitmap() {
        Drawable drawable = getDrawable();
        if(drawable == null){
            drawable = getBackground();
        }
        if (drawable == null) {
            bitmap = null;
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable with no intrinsic size, such as a color, reports -1 and is drawn at 1x1.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
    }

    private void initShader() {
        if (bitmap == null) {
            paint.setShader(null);
            return;
        }
        // CLAMP repeats the bitmap's edge pixels wherever the circle extends past the scaled
        // bitmap.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Scaling by the larger ratio makes the bitmap cover the whole view: a 100x100 bitmap in a
        // 200x150 view gives 2.0 and 1.5, so the scale is 2.0. Width and height stay 0 until
        // onSizeChanged has run, which then scales it again.
        float scaleW = this.width * 1.0f / bw;
        float scaleH = this.height * 1.0f / bh;
        float scale = Math.max(scaleW, scaleH);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
    }

}
