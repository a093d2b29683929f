// Stand-in for the belritra data-capture SDK (not served here): the callback an asynchronous SDK
// call reports its result to.
package com.belritra.datacapture.core.common.async;

public interface Callback<T> {
    void run(T result);
}
