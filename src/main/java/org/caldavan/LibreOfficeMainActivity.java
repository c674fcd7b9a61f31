package org.caldavan;

import base.BaseActivity;

/**
 * The in-app viewer for the office types that the PDF viewer does not take.
 */
public class LibreOfficeMainActivity extends BaseActivity {
}
