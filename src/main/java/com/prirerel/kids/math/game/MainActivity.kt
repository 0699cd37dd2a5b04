/*
 * Hosts one fragment container and, on a fresh start only, fills it with the game chooser.
 */
package com.prirerel.kids.math.game

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prirerel.kids.math.game.ui.main.GameChooserFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // commitNow attaches the chooser before onCreate returns; after recreation the fragment
        // manager restores the shown fragment, so none is added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, GameChooserFragment.newInstance())
                    .commitNow()
        }
    }
}
