package com.galnenix.views.activities

import app.ui.adapters.ImagePagerAdapter
import android.os.Bundle
import android.view.View
import app.ui.binding.ViewPagerBinding

/**
 * Activity for viewing a full-size image in a slide show (ViewPager).
 */
class FullImageActivity : BaseActivity() {

    lateinit var binding: ViewPagerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViewPagerBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Retrieve data from intent
        val images = intent.getStringArrayListExtra("extra_images")
        val imagePath = intent.getBooleanExtra("extra_is_file", false)

        // Setup Adapter
        val adapter = ImagePagerAdapter(this, images ?: emptyList(), imagePath)
        binding.pager.adapter = adapter

        // Set current item
        binding.pager.currentItem = intent.getIntExtra("extra_current_index", 0)

        // Close on image tap
        binding.imageView.setOnClickListener { view: View? -> this.onBackClick() }
    }

    private fun onBackClick() {
        handleBackPress()
    }
}
