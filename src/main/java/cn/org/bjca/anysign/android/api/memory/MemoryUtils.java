package cn.org.bjca.anysign.android.api.memory;

import android.os.Debug;

import cn.org.bjca.anysign.android.api.core.core.runtime.RuntimeHolder;

import java.lang.ref.SoftReference;

/**
 * Heap figures come from the Java Runtime, while the native heap figures come from
 * android.os.Debug, so the two sets are measured separately.
 */
public final class MemoryUtils {
    private static SoftReference<Runtime> runtimeRef = null;

    /**
     * Returns the total heap size currently allocated to this application in
     * bytes.
     * 
     * @return - The total heap size currently allocated to this application in
     *         bytes
     */
    public static final long getTotalMemory() {
        RuntimeHolder.valid_runtime();
        // Relies on valid_runtime() leaving an uncleared reference; if get() returned null this
        // would throw NullPointerException.
        return RuntimeHolder.runtimeRef.get().totalMemory();
    }

    /**
     * Returns the amount of used memory in bytes.
     * 
     * @return - The amount of used memory in bytes (same as the result of
     *         <code>(runtime.getTotalMemory() - runtime.getFreeMemory())</code>
     */
    public static final long getUsedMemory() {
        RuntimeHolder.valid_runtime();
        Runtime runtime =  RuntimeHolder.runtimeRef.get();
        // Used heap is allocated minus free, e.g. total 64 MB with 16 MB free gives 48 MB used.
        return (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * Returns the maximum heap size that this application is allowed to use in
     * bytes.
     * 
     * @return - The maximum heap size that this application is allowed to use
     *         in bytes
     */
    public static final long getMaxMemory() {
        RuntimeHolder.valid_runtime();
        return RuntimeHolder.runtimeRef.get().maxMemory();
    }

    /**
     * Returns the amount of allocated bytes of native memory in the native heap
     * 
     * @return - The size of the allocation in bytes.
     */
    public static final long getNativeHeapAllocated() {
        return (Debug.getNativeHeapAllocatedSize());
    }

    /**
     * Returns the amount of free bytes of native memory in the native heap
     * 
     * @return - The size of the free space in the native heap available to the
     *         process.
     */
    public static final long getNativeHeapFree() {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * Ensures that a reference to the current {@link Runtime} is kept.
     */
    private static void ensureRuntimeReference() {
        SoftReference<Runtime> ref = RuntimeHolder.runtimeRef;
        // A SoftReference can be cleared by the garbage collector, so it is recreated both when
        // absent and when cleared.
        if(null == ref || ref.get() == null)
        	RuntimeHolder.runtimeRef = new SoftReference<Runtime>(Runtime.getRuntime());
    }

}
