// Stand-in for afinal's own copy of AsyncTask: the platform's AsyncTask does the work.
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
