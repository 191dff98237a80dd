package com.fenberen.view.component;

public class RoundedCornersBorderTransformation {
}
