/*
 * Package-private holder with a single TextView field, title.
 */
package com.example.ninethtry.mine;

import android.widget.TextView;

class ViewHolder {

    public TextView title;

}
