/*
 * Turns one annotated Java field into SQL column metadata: name, SQL type and width, key flags and
 * default value. The field's Java type is checked against float, integer and string families in
 * that order, and the first match sets the type. A column named id or _id becomes a primary
 * autoincrement key, but only when it mapped to INTEGER.
 */
package com.telmerex.globalLibrary.database;

import com.telmerex.globalLibrary.database.annotation.Column;

import java.lang.reflect.Field;
import java.util.Date;

public class ColumnAttribute {
    public String name; // 列名
    public Field field; // 列成员
    public String type; // 列类型
    public int length;  // 列长度
    public boolean primary;
    public boolean autoincrement;
    public String defaultValue;

    /**
     * With a null column only the field is kept; name, type and the flags stay at their defaults.
     * A field whose type matches no family keeps a null type.
     */
    public ColumnAttribute(Field field, Column column) {
        this.field = field;
        (this.field).setAccessible(true);
        if(column != null) {
            this.name = column.name();
            if (this.name.trim().length() <= 0) {
                this.name = field.getName();
            } // end of if ()
            field.setAccessible(true);
            Class<?> c = field.getType();
            if(isSQLFloat(c) > 0) {
                this.type = "REAL";
                this.length = 0;
            } else if ((this.length = isSQLInteger(c)) > 0) {
                this.type = "INTEGER";
            } else if(isSQLString(c) > 0) {
                this.type = "TEXT";
                this.length = 0;
            }
            this.primary = column.primary();
            this.autoincrement = column.autoincrement();
            // Length is positive only for INTEGER columns, so a TEXT or REAL column named id keeps
            // its annotated flags.
            if(("id".equalsIgnoreCase(this.name)
                        || "_id".equalsIgnoreCase(this.name))
               && this.length > 0) {
                this.primary = true;
                this.autoincrement = true;
            } // end of if ()
            this.defaultValue = column.defaultValue();
            // The literal text null in the annotation means no default and becomes a Java null.
            if("null".equals(this.defaultValue)) {
                this.defaultValue = null;
            } // end of if ()
        }
    }

    private int isSQLFloat(Class<?> c) {
        if(Double.class.equals(c) || Double.TYPE.equals(c)
           || Float.class.equals(c) || Float.TYPE.equals(c)) {
            return 1;
        } // end of if ()
        return 0;
    }

    private int isSQLInteger(Class<?> c) {
        if(Boolean.class.equals(c) || Boolean.TYPE.equals(c)) {
            return 1;
        } else if(Integer.class.equals(c) || Integer.TYPE.equals(c)) {
            return 4;
        } else if(Long.class.equals(c) || Long.TYPE.equals(c)
                  || Date.class.equals(c) || java.sql.Date.class.equals(c)) {
            return 8;
        } // end of if ()
        return 0;
    }

    private int isSQLString(Class<?> c) {
        if(String.class.equals(c) || Character.TYPE.equals(c)) {
            return 1;
        } // end of if ()
        return 0;
    }
}
