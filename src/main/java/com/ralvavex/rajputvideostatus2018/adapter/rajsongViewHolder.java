/*
 * Plain holder grouping one image view and one text view.
 */
package com.ralvavex.rajputvideostatus2018.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class rajsongViewHolder {

    ImageView imageview;
    TextView tv;

}
