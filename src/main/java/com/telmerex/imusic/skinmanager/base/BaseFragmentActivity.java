package com.telmerex.imusic.skinmanager.base;

/**
 * The skinned activity base under the name its subclasses use.
 */
public class BaseFragmentActivity extends BaseSkinFragmentActivity {
}
