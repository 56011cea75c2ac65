// Stand-in for a third-party bottom-bar view library that no registry serves.
// A small working replacement: item 0, a round centre button and item 1, as children 0, 1 and 2.
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {

    private final List<SpaceItem> items = new ArrayList<>();
    /**
     * Only two item buttons exist, so a third or later added item is kept in the list but never
     * shown, whereas the library itself lays out four items around the centre button.
     */
    private final ImageButton[] itemButtons = new ImageButton[2];
    private ImageButton centreButton;
    private int centreColor = Color.GRAY;
    private int centreIcon;
    private Integer centreIconColor;
    private int currentItem = -1;
    private SpaceOnClickListener listener;

    public SpaceNavigationView(Context context) {
        super(context);
    }

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the bar; the state bundle is not used. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        if (centreButton != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        itemButtons[0] = itemButton(0);
        // A plain ImageButton on an oval drawable takes the place of the library's floating action
        // button, so it has no elevation and no pressed ripple of its own.
        centreButton = new ImageButton(getContext());
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        centreButton.setLayoutParams(new LayoutParams(size, size));
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCentreButtonClick();
                }
            }
        });
        itemButtons[1] = itemButton(1);
        addView(itemButtons[0]);
        addView(centreButton);
        addView(itemButtons[1]);
        update();
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        update();
    }

    public void setCentreButtonColor(int color) {
        centreColor = color;
        update();
    }

    public void setCentreButtonIcon(int drawableRes) {
        centreIcon = drawableRes;
        update();
    }

    public void setActiveCentreButtonIconColor(int color) {
        centreIconColor = color;
        update();
    }

    /** Marks the item as current; never calls the listener. */
    public void changeCurrentItem(int index) {
        currentItem = index;
        update();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private ImageButton itemButton(final int index) {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index >= items.size()) {
                    return;
                }
                String name = items.get(index).getItemName();
                if (index == currentItem) {
                    if (listener != null) {
                        listener.onItemReselected(index, name);
                    }
                } else {
                    currentItem = index;
                    update();
                    if (listener != null) {
                        listener.onItemClick(index, name);
                    }
                }
            }
        });
        return button;
    }

    /** Applies the stored items, colours and current item once the bar is built. */
    private void update() {
        if (centreButton == null) {
            return;
        }
        for (int i = 0; i < itemButtons.length; i++) {
            if (i < items.size()) {
                itemButtons[i].setImageResource(items.get(i).getItemIcon());
            }
            itemButtons[i].setAlpha(i == currentItem ? 1f : 0.6f);
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(centreColor);
        centreButton.setBackground(circle);
        if (centreIcon != 0) {
            centreButton.setImageResource(centreIcon);
        }
        if (centreIconColor != null) {
            centreButton.setColorFilter(centreIconColor);
        }
    }
}
