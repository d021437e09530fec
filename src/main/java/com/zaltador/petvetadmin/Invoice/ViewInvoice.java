/*
 * Loads the image named by the "image" extra into the layout's ImageView with Picasso, showing
 * ic_noimage until it arrives; any menu item, including Up, goes back.
 */
package com.zaltador.petvetadmin.Invoice;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetadmin.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the image given in the "image" extra, such as an order's attachment.
 */
public class ViewInvoice extends AppCompatActivity {
    ImageView imageView;
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invoice");

        imageView = (ImageView) findViewById(R.id.imageView);
        image = getIntent().getStringExtra("image");

        // Picasso fetches off the main thread; a null path starts no request but still sets the
        // placeholder.
        Picasso.with(ViewInvoice.this).load(image).placeholder(R.drawable.ic_noimage).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
