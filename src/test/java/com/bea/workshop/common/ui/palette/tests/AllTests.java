package com.bea.workshop.common.ui.palette.tests;

import com.bea.workshop.common.ui.palette.design.CorePaletteViewTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

@RunWith(Suite.class)
@SuiteClasses({ CorePaletteViewTest.class })
public class AllTests {
}
