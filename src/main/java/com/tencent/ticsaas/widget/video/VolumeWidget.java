/*
 * Shows a speaker icon as the view background, picked by a volume from 0 to 100, where -1 means
 * off. It starts with the off image even though the stored volume begins at 100. setOnOff switches
 * between the full and off images without changing the stored volume.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.ticsaas.core.R;

public class VolumeWidget extends AppCompatImageView {

    private int volume = 100;

    public VolumeWidget(Context context) {
        this(context, null);

    }

    public VolumeWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.mipmap.volume_off);
    }

    public void setOnOff(boolean isOn) {
        if (isOn) {
            setBackgroundResource(R.mipmap.volume_ful);
        } else {
            setBackgroundResource(R.mipmap.volume_off);
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        updateVolume();
    }

    private void updateVolume() {
        // Buckets: -1 is off, up to 5 is zero, then up to 20, 40, 60 and 80 for the middle levels,
        // and up to 100 is full; e.g. 45 picks volume_three. Values above 100 keep the previous
        // image, and negatives other than -1 fall into the lowest bucket.
        if (volume == -1) {
            setBackgroundResource(R.mipmap.volume_off);
        } else  if (volume <= 5) {
            setBackgroundResource(R.mipmap.volume_zero);
        } else if (volume <= 20) {
            setBackgroundResource(R.mipmap.volume_one);
        } else if (volume <= 40) {
            setBackgroundResource(R.mipmap.volume_two);
        } else if (volume <= 60) {
            setBackgroundResource(R.mipmap.volume_three);
        } else if (volume <= 80) {
            setBackgroundResource(R.mipmap.volume_four);
        } else if (volume <= 100) {
            setBackgroundResource(R.mipmap.volume_ful);
        }
    }
}
