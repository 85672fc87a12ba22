/*
 * Shows the activity_test layout, with no behavior beyond what BaseActivity provides.
 */
package com.cyvadex.question.mvp.activity

import android.os.Bundle
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.R

class TestActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }
}
