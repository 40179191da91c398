/*
 * Holds a counter that several threads can change, with every read and the increment guarded by
 * one private lock object. The type tag picks which of the int and long fields increment changes;
 * the constructor shown stores an int and sets the int tag.
 */
package com.ralrobex.spaceplus.base.bean;

public class ValueType
{
    private long longValue;
    private int intValue;
    private int type;
    private Object lock = new Object();
    private static final int TYPE_INT = 0;
    private static final int TYPE_LONG = 1;

    public ValueType(int value)
    {
        this.intValue = value;
        type = TYPE_INT;
    }

    public void increment()
    {
        synchronized (lock)
        {
            switch (type)
            {
                case TYPE_INT:
                    intValue++;
                    break;
                case TYPE_LONG:
                    longValue++;
                    break;
            }
        }
    }

    public int intValue()
    {
        synchronized (lock)
        {
            return intValue;
        }
    }

    public long longValue()
    {
        synchronized (lock)
        {
            return longValue;
        }
    }

}
