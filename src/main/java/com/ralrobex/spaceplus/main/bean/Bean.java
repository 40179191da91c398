package com.ralrobex.spaceplus.main.bean;

import java.io.Serializable;

/**
 * Base of the cleaner's row beans (one object per table row).
 */
public class Bean implements Serializable {
}
