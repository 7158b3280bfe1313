// Stand-in for kotlinx.coroutines' internal SchedulerTask (jg.h_2; jg = kotlinx.coroutines.scheduling): a Runnable a dispatcher runs.
package jg

abstract class h_2 : Runnable
