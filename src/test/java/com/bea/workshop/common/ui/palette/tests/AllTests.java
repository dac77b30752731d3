/*
 * Groups seven palette test classes into one JUnit 4 suite, so a single call such as
 * PaletteTestRunner's JUnitCore.run(AllTests.class) executes them all.
 */
package com.bea.workshop.common.ui.palette.tests;

import com.bea.workshop.common.ui.palette.design.CategoryComparatorTest;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferTest;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewTest;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPageTest;
import com.bea.workshop.common.ui.palette.editparts.CorePaletteEditPartTest;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPartTest;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistryTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The Suite runner runs the listed classes in the order given, and a test class missing from this
 * list is not run by it.
 */
@RunWith(Suite.class)
@SuiteClasses({ CorePaletteViewTest.class, CorePaletteViewerPageTest.class, PaletteRegistryTest.class,
    CategoryComparatorTest.class, CorePaletteEditPartTest.class, CommandTransferTest.class,
    PaletteTreeNodeEditPartTest.class })
public class AllTests {
}
