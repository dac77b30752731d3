package com.bea.workshop.common.ui.palette.tests;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor whose class no palette contributor names.
 */
public class UnnamedEditor extends TextEditor {
}
