package com.renleno.lanvolin;

/**
 * The ids of the layouts' binding variables; the bindings written without BR use 1 for model.
 */
public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int viewModel = 2;
}
