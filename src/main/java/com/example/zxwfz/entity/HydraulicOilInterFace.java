/*
 * Click callbacks: order clicks by view and position, picture clicks by two ints.
 */
package com.example.zxwfz.entity;

import android.view.View;

public interface HydraulicOilInterFace {
    void onClickOrderListener(View v, int position);

    void onClickBigPictureListener(int p, int p1);

}
