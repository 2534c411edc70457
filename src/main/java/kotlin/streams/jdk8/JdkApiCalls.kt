/*
 * Forwards single JDK calls for Java callers: running a Supplier, reading a ClassValue's per-class
 * value, building the two file-system exceptions, making an incomplete CompletableFuture and
 * turning an array into a Stream. Each method only wraps its one call, so nulls and thrown
 * exceptions pass through unchanged.
 */
package kotlin.streams.jdk8

import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier
import java.util.stream.Stream

object JdkApiCalls {
    @JvmStatic
    fun invokeSupplier(supplier: Supplier<*>): Any? = supplier.get()

    // The cache is the anonymous ClassValue subclass held by ClassValueCtorCache.
    @JvmStatic
    fun getCachedValue(cache: ClassValue<*>, type: Class<*>): Any? {
        // ClassValue.get computes the value for type on first lookup and returns the stored value
        // on later calls for the same class.
        return cache.get(type)
    }

    @JvmStatic
    fun newFileSystemException(file: String?, other: String?, reason: String?): FileSystemException = FileSystemException(file, other, reason)

    @JvmStatic
    fun newNoSuchFileException(file: String?, other: String?, reason: String?): NoSuchFileException = NoSuchFileException(file, other, reason)

    @JvmStatic
    fun newCompletableFuture(): CompletableFuture<Any> = CompletableFuture<Any>()

    @JvmStatic
    fun streamOf(values: Array<Any?>): Stream<Any?> = Stream.of<Any?>(*values)

    @JvmStatic
    fun noOp() {}
}
