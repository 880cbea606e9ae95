/*
 * Stand-in for the office document engine's options (com.artifex.solib.ConfigOptions), which is
 * not published in any package registry. It holds the feature switches that the app sets at
 * start-up; only the members that MainApp and ExplorerActivity call are here.
 */
package com.artifex.solib;

public class ConfigOptions
{
  private static ConfigOptions instance;

  private final boolean[] flags = new boolean[20];

  /** The one options object of the process. */
  public static synchronized ConfigOptions a()
  {
    if (instance == null)
      instance = new ConfigOptions();
    return instance;
  }

  public static ConfigOptions getInstance()
  {
    return a();
  }

  public boolean isShareEnabled()
  {
    return true;
  }

  public boolean isPrintingEnabled()
  {
    return true;
  }

  public boolean isSecurePrintingEnabled()
  {
    return false;
  }

  private void set(int index, boolean value)
  {
    synchronized (flags)
    {
      flags[index] = value;
    }
  }

  public void a(boolean v) { set(0, v); }
  public void b(boolean v) { set(1, v); }
  public void c(boolean v) { set(2, v); }
  public void d(boolean v) { set(3, v); }
  public void e(boolean v) { set(4, v); }
  public void f(boolean v) { set(5, v); }
  public void g(boolean v) { set(6, v); }
  public void h(boolean v) { set(7, v); }
  public void i(boolean v) { set(8, v); }
  public void j(boolean v) { set(9, v); }
  public void k(boolean v) { set(10, v); }
  public void l(boolean v) { set(11, v); }
  public void m(boolean v) { set(12, v); }
  public void n(boolean v) { set(13, v); }
  public void o(boolean v) { set(14, v); }
  public void p(boolean v) { set(15, v); }
  public void q(boolean v) { set(16, v); }
  public void r(boolean v) { set(17, v); }
  public void t(boolean v) { set(18, v); }
}
