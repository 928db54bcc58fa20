/*
 * Shows the site's terms-of-service page by running PointStoreActivity's init unchanged and then
 * replacing the screen title.
 */
package com.dradador.module.register;

import android.os.Bundle;

import com.dradador.module.pointstore.PointStoreActivity;

/**
 *条款阅读
 */
public class ClauseActivity extends PointStoreActivity {

    @Override
    public void init(Bundle savedInstance) {
        super.init(savedInstance);
        setTitle("网站服务条款");
    }
}
