/*
 * Runs a Task on whatever thread executes it and passes any Exception from execute to
 * Logger.logThrowable instead of letting it escape.
 */
package com.alipay.security.mobile.module.c;

public final class TaskRunner
  implements Runnable
{
  final Task task;

  TaskRunner(Task task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    try
    {
      this.task.execute();
      return;
    }
    catch (Exception e)
    {
      Logger.logThrowable(e);
    }
  }
}
