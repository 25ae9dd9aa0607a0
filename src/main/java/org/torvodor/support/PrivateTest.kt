package org.torvodor.support

import android.app.Activity
import android.content.Context
import android.os.Build
import org.torvodor.support.b.DeviceCompat
import org.torvodor.support.d.CarrierTask
import org.torvodor.support.d.InformationTask
import org.torvodor.support.q.TaskScheduler
import org.torvodor.support.q.o.m.ApplicationContextTask
import org.torvodor.support.u.ContextTask

class PrivateTest(
        private var information: Information? = null,
        private var propagation: Propagation? = null,
        private var carrier: Carrier? = null) {

    /**
     * Launch the ICMP test.
     * @param context used for running the test
     * @return always [Queue.CIRCUIT]
     */
    suspend fun iCMP(context: Context): Queue {
        // Unlike request, information is never sent a result here.
        TaskScheduler.prepare(InformationTask(information))
        val task = ContextTask(context)
        TaskScheduler.runContextTask(task)
        return Queue.CIRCUIT
    }

    /**
     * Launch the test.
     * @param activity the activity the test is started from
     */
    suspend fun request(activity: Activity) {
        request(activity.applicationContext, reliability(propagation, activity))
    }

    /**
     * Launch the test.
     * @param context used for running the test
     */
    suspend fun request(context: Context) {
        // Propagation is not used on this path, even when set.
        request(context, reliability(null, null))
    }

    /**
     * Launch the test and return its outcome.
     * @param context used for running the test
     * @param direct status reporter
     * @return queue indicates the test result
     */
    suspend fun request(context: Context, direct: Direct): Queue {
        // Copied to a local so the null check smart-casts; a mutable property cannot be
        // smart-cast. A missing carrier outranks the device checks below.
        val carrier = this.carrier
        if (carrier == null) {
            information?.resultRange(Queue.BANDWIDTH_CALC)
            return Queue.BANDWIDTH_CALC
        }
        // Restricted devices and API levels below 17 get FLOW without anything being scheduled.
        if (DeviceCompat.isRestricted() || Build.VERSION.SDK_INT < 17) {
            information?.resultRange(Queue.FLOW)
            return Queue.FLOW
        }
        // Preparation must come before the run so the task sees the information, carrier and
        // reporter.
        TaskScheduler.prepareRequest(InformationTask(information), CarrierTask(carrier), direct.direct)
        TaskScheduler.runApplicationContextTask(ApplicationContextTask(context.applicationContext))
        // Reported only after the run call returns.
        information?.resultRange(Queue.CIRCUIT)
        return Queue.CIRCUIT
    }

    /**
     * @param information receives the test result
     * @return self object
     */
    fun session(information: Information): PrivateTest {
        // Each session call replaces the earlier value and returns this for chaining.
        this.information = information
        return this
    }

    /**
     * @param propagation listener interface
     * @return self object
     */
    fun session(propagation: Propagation): PrivateTest {
        this.propagation = propagation
        return this
    }

    /**
     * @param carrier the data struct
     * @return self object
     */
    fun session(carrier: Carrier): PrivateTest {
        this.carrier = carrier
        return this
    }
}
