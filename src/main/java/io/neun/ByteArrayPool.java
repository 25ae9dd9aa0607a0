/*
 * Keeps a bounded pool of reusable byte arrays in two lists: one in the order arrays were
 * returned, used for eviction, and one sorted by ascending length, used for lookup. getBuffer
 * hands out the smallest pooled array that is long enough, or allocates a new one. returnBuffer
 * adds an array back, then evicts the oldest entries until totalBytes fits sizeLimit. All three
 * methods synchronize on the pool, so both lists and totalBytes change together.
 */
package io.neun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {
   public final List<byte[]> lruBuffers = new ArrayList<>();
   public final List<byte[]> sizeSortedBuffers = new ArrayList<>(64);
   public final int sizeLimit;
   public int totalBytes = 0;
   public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
      @Override
      public int compare(byte[] first, byte[] second) {
         // Array lengths are never negative, so this subtraction cannot overflow.
         return first.length - second.length;
      }
   };

   public ByteArrayPool(int sizeLimit) {
      this.sizeLimit = sizeLimit;
   }

   /**
    * The array returned may be longer than minLength. For example, with pooled lengths 16 and 64,
    * a request for 20 removes and returns the 64-byte array.
    */
   public synchronized byte[] getBuffer(int minLength) {
      for(int index = 0; index < this.sizeSortedBuffers.size(); ++index) {
         byte[] buffer = this.sizeSortedBuffers.get(index);
         if (buffer.length >= minLength) {
            this.totalBytes -= buffer.length;
            this.sizeSortedBuffers.remove(index);
            this.lruBuffers.remove(buffer);
            return buffer;
         }
      }

      return new byte[minLength];
   }

   public synchronized void returnBuffer(byte[] buffer) {
      // An array longer than sizeLimit is not kept, since on its own it would push totalBytes past
      // the limit.
      if (buffer != null && buffer.length <= this.sizeLimit) {
         this.lruBuffers.add(buffer);
         int searchResult = Collections.binarySearch(this.sizeSortedBuffers, buffer, SIZE_COMPARATOR);
         int insertIndex = searchResult;
         // A negative result encodes -(insertion point) - 1, so -3 gives index 2 and the list
         // stays in ascending length order.
         if (searchResult < 0) {
            insertIndex = -searchResult - 1;
         }

         this.sizeSortedBuffers.add(insertIndex, buffer);
         this.totalBytes += buffer.length;
         this.trimToSize();
      }

   }

   public final synchronized void trimToSize() {
      while(this.totalBytes > this.sizeLimit) {
         // Eviction is oldest first, whatever the array's size.
         byte[] oldest = this.lruBuffers.remove(0);
         this.sizeSortedBuffers.remove(oldest);
         this.totalBytes -= oldest.length;
      }

   }
}
