package com.bea.workshop.common.ui.palette.tests;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor whose palette comes from the test fragment's markup.
 */
public class PaletteTestEditor extends TextEditor {
}
