/*
 * Holds one storage location's path and whether it is removable.
 */
package com.telmerex.imusic.controller.more.systemsettings;

public class StorageModel {
	public String storagePath = null;
	public boolean isRemovable = false;
}
