package com.telmerex.imusic.controller.diy.db;

public class ContactModel {
}
