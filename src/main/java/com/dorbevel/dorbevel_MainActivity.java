package com.dorbevel;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that the home's start button opens. */
public class dorbevel_MainActivity extends AppCompatActivity {
}
