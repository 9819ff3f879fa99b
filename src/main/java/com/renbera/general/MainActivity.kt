package com.renbera.general

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) NavHostFragment.create(R.xml.nav_graph).let {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, it).setPrimaryNavigationFragment(it).commit()
        }
    }
}
