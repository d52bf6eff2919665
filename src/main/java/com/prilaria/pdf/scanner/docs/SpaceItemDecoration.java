/*
 * Adds spacing around every grid cell: 5dp on the left and right and 3dp above and below,
 * converted to pixels for the device.
 */
package com.prilaria.pdf.scanner.docs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilaria.pdf.scanner.utils.DensityUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
            .State state) {

        outRect.left = DensityUtils.dp2px(5.0F);

        // Right copies left so the padding stays even; two cells side by side end up 10dp apart,
        // 5dp from each.
        outRect.right = outRect.left;

        outRect.top = DensityUtils.dp2px(3.0F);

        outRect.bottom = DensityUtils.dp2px(3.0F);
    }
}
