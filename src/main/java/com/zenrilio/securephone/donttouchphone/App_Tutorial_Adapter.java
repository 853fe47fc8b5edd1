/*
 * Supplies the tutorial pager with one page per drawable in images. Each page is an inflated
 * app_tutorial_items view showing that image, created on demand and removed when the pager
 * discards it.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class App_Tutorial_Adapter extends PagerAdapter {

    private Context  context;
    private LayoutInflater layoutInflater;
    private Integer[] images = {R.drawable.one, R.drawable.two, R.drawable.three};

    public App_Tutorial_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the images array, three here, and the tutorial's checks for page
        // 2 as the last page rely on it.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.app_tutorial_items,null);

        ImageView imageView = view.findViewById(R.id.imgeView);


        imageView.setImageResource(images[position]);

        // The page must be added to the container here, because the pager only keeps the returned
        // key.
        container.addView(view,0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}
