/*
 * Deterministic mixing transforms over ints, strings, byte and double arrays, string maps and int
 * matrices, each driven by local state seeded from the public seed field and the call's arguments.
 * No method assigns seed or any other field, so calls do not affect one another, and the same seed
 * and input give the same result. Methods that take arrays, strings, matrices or counts cap how
 * much they process (32 elements, 64 characters, 16 rows and 16 columns, or 64 generated values).
 * Each one runs fixed add, xor, rotate and multiply rounds per element, then projects its state
 * into a hex key suffix, a chunk boundary, a bucket index, a scale factor, a packed long or a
 * match index.
 */
package app.hash118;

import app.hash21.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded integer mixing routines; every method derives its state from {@link #seed}.
 */
public final class HashMixer4 {
   /**
    * Read by every method below; changing it changes every result. No method here assigns it, so
    * callers can reseed between calls.
    */
   public int seed = 602_893;
   public final long modulus = 91_289_904L;

   /**
    * Counts tokens by key: each key is the trimmed token followed by a one- or two-digit hex tag
    * taken from the mixing state. Because the state carries over from token to token, equal tokens
    * at different positions can get different tags and so be counted separately. Returns an empty
    * map for null or empty input.
    */
   public Map<String, Integer> countHashedTokens(String[] tokens) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_566;
      int y = reverse ^ 0x570fbc6;
      // Only the first 32 tokens are read; a 40-element array yields the same map as its first 32
      // entries.
      int e = tokens == null ? 0 : Math.min(tokens.length, 32);
      Map<String, Integer> result = new LinkedHashMap<>();
      for (int i = 0; i < e; i++) {
         // A null token hashes as 0 and contributes an empty string before its tag.
         int h = tokens[i] == null ? 0 : tokens[i].hashCode();
         int r = y - ((y + m) * 955 - ((x | m) ^ x & 0x170));
         for (int j = 0; j < 2; j++) {
            // x ^ (x ^ h) cancels to h, so after this loop x equals h + r whatever it held before.
            x = (x ^ (x ^ h)) + r;
         }
         m = (x - m ^ m + m) + (r + x) * 351;
         y = r ^ x - x;
         // The tag is the mixed value masked to 0..31 and printed in hex, e.g. token " ab " with
         // masked value 26 gives key "ab1a".
         String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 11) + y ^ m) & 0x1f);
         // Duplicate keys increment the existing count; LinkedHashMap keeps keys in order of first
         // appearance.
         result.merge(key, 1, Integer::sum);
      }

      return result;
   }

   /**
    * Splits up to 64 characters, read from the end backwards, into chunks whose boundaries come
    * from a bit of the mixing state. Each chunk therefore holds characters in reversed order; the
    * input "abc" is visited as c, b, a. Null and empty input give an empty array.
    */
   public String[] splitReversedChunks(String s) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_451;
      int y = reverse ^ 0x570fb53;
      if (s == null) {
         s = "";
      }

      // Characters beyond index 63 are ignored; for a longer string, reading starts at index 63.
      int e = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < e; i++) {
         // Index e - 1 - i walks from the last kept character down to index 0.
         char ch = s.charAt(e - 1 - i);
         int t = y - (m + y ^ (m ^ ch)) ^ (m + x ^ x - m);
         y = t - Integer.rotateLeft(t, this.seed & 0x1f);
         x += (y ^ ch) - (x << (m & 0x1f));
         // Operator precedence makes this (m + m) & 3; the selected case updates one of m, x or y
         // before the boundary test.
         switch (m + m & 3) {
            case 1 -> m -= Integer.rotateRight(y, ch & 0x1f) - x * y;
            case 2 -> x = x * m ^ y - m;
            case 3 -> y = (y | x) ^ x & 0x189 ^ (x + ch) * 471;
            default -> x ^= this.seed + x;
         }

         current.append(ch);
         // When bit 1 of the mixed value is zero, the chunk closes after the current character is
         // added, so no chunk is empty.
         if (((Integer.rotateLeft(x, 15) - y ^ m) & 2) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      // Characters left after the last boundary form the final chunk, so the chunks together hold
      // every visited character exactly once.
      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[0]);
   }

   /**
    * Returns the index of the last element among the first 32 for which the mixed state equals
    * target, or -1 when none does (including null or empty arrays). The state starts from seed ^
    * target and evolves on every element, so a match depends on all earlier elements as well as
    * the current one.
    */
   public int findMatchIndex(int[] arr, int target) {
      int p = this.seed ^ target;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_060;
      int r = bitCount ^ 0x570f9cc;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < l; idx++) {
         int v = arr[idx];
         int base = this.seed;
         // Only this comparison reads the element itself; a hit perturbs p, which changes every
         // later step.
         if ((p ^ base) == v) {
            p += (r + base) * 699 - (q + q) * 983;
         } else {
            Integer.bitCount(r);
         }

         int d = p - q;
         q -= (d | q) ^ d & 0x2dd;
         if ((d + p) * 347 >= q) {
            r = d - ((p | d) ^ p & 0x303);
         } else {
            r = d + (Integer.lowestOneBit(d) ^ q);
         }

         int shifted = q << (q & 0x1f);
         p = (p ^ Integer.highestOneBit(p)) + shifted;
         // best is overwritten on each hit, so a later match replaces an earlier one.
         if ((Integer.rotateLeft(q, 13) + r ^ p) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Same contract as findMatchIndex: last matching index among the first 32 elements, else -1. It
    * uses a different mixing round with a four-way switch.
    */
   public int findMatchIndexAlt(int[] arr, int target) {
      int p = this.seed ^ target;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_063;
      int r = bitCount ^ 0x570f9cf;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < l; idx++) {
         int v = arr[idx];
         int t = r + (p - r);
         p += Integer.highestOneBit(p) ^ q ^ (q + p) * 867;
         // The case is chosen by the low two bits of t * p; cases 2 and 3 mix in the element value
         // v, while cases 0 and 1 only reshuffle p or q.
         switch (t * p & 3) {
            case 0 -> p = Integer.rotateLeft(p, this.seed & 0x1f);
            case 1 -> q = Integer.rotateRight(p, p & 0x1f);
            case 2 -> t ^= t - v + (p - p);
            default -> p ^= (t | v) ^ t & 0x287;
         }

         // v enters r through (v + t) * 591, so r tracks every element seen so far.
         r = t + ((q ^ p) - (v + t) * 591);
         if ((Integer.rotateLeft(q, 16) ^ p ^ r) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Last matching index among the first 32 elements, else -1, using a mixing round with a two-way
    * branch.
    */
   public int findMatchIndexMixed(int[] arr, int target) {
      int p = this.seed ^ target;
      int q = 0x570fb39 ^ Integer.reverseBytes(p);
      int k = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < k; idx++) {
         int v = arr[idx];
         // The element enters q through the term q - v before the other state values are derived
         // from q.
         q = ((q | p) ^ q & 0x1c9) - (q - v);
         int t = (p + q) * 117;
         int u = p - (t * q + Integer.rotateLeft(t, t & 0x1f));
         // q ^ t equals q only when t is 0. Since t = (p + q) * 117 and 117 is odd, that happens
         // exactly when p + q wraps to 0.
         if ((q ^ t) == q) {
            q = this.seed ^ q;
            p = u ^ t;
         } else {
            p = u + (q >> (this.seed & 0x1f));
         }

         if ((Integer.rotateLeft(t, 23) + q ^ p) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Copies source into a new insertion-ordered map, appending a hex suffix from the mixing state
    * to prefix + key. Values are converted with String.valueOf. State t carries across entries, so
    * a key's suffix depends on its position in the source's iteration order. Null source gives an
    * empty map, and a null prefix is treated as empty.
    */
   public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
      int t = Integer.reverseBytes(this.seed) ^ 0x570fc6e;
      Map<String, String> out = new LinkedHashMap<>();
      if (source == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for (Map.Entry<String, String> e : source.entrySet()) {
         // String.valueOf turns a null key into the text "null" rather than failing.
         String k = String.valueOf(e.getKey());
         // r is rebuilt from the current t each entry, so it folds in everything mixed so far.
         int r = Integer.rotateLeft(t, this.seed & 0x1f) ^ (Integer.lowestOneBit(91_290_734) ^ t);

         for (int i = 0; i < 4; i++) {
            // Four rounds per entry advance t, which is the only state carried to the next entry.
            t -= (this.seed | t) ^ t & 0x62 ^ t - r;
         }

         int base = this.seed;
         int w = r ^ ((base | 0x570fc6e) ^ 0x24 ^ t + base);
         // Key is prefix + key + hex of the mix, e.g. prefix "p", key "k" and mix 26 give "pk1a".
         // If two entries land on the same key, the later put replaces the earlier.
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(91_290_734, 31) + t ^ w + w * w), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Returns a new array of up to 32 values, each multiplied by a mixed factor. The factor is
    * ((mix & 0x7f) + 1) / (|y| + 1), so the numerator lies in 1..128. A zero input stays zero, and
    * NaN stays NaN.
    */
   public double[] scaleDoubles(double[] values) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_660;
      int y = reverse ^ 0x570fc24;
      int len = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[len];

      for (int i = 0; i < len; i++) {
         // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so values differing
         // only in their high bits mix alike at this step.
         int bits = (int) Double.doubleToLongBits(values[i]);
         m = (m ^ ((m | m) ^ m & 0x66)) + (x ^ y);
         int j = 4;

         do {
            if (((x | y) ^ x & 0x212) < m) {
               m = (Integer.highestOneBit(m) ^ x) - (this.seed ^ x);
            } else {
               m ^= m ^ x;
            }
         } while (--j > 0);

         Integer.reverse(x);
         Integer.bitCount(this.seed);
         x = m * bits;
         // Math.abs on the double conversion of y avoids int overflow for Integer.MIN_VALUE. E.g.
         // mix & 0x7f = 5 with y = 1 scales the value by 6 / 2 = 3.
         result[i] = values[i] * (((Integer.rotateLeft(x, 8) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
      }

      return result;
   }

   /**
    * Like prefixMapKeys but keyed on each key's hashCode: the suffix depends on the key text and
    * on the state left by earlier entries. A null source gives an empty map, a null prefix counts
    * as empty, and null keys or values become "null".
    */
   public Map<String, String> hashPrefixMapKeys(Map<String, String> source, String prefix) {
      int m = this.seed;
      int reverseBytes = Integer.reverseBytes(m);
      int x = 91_290_645;
      int y = reverseBytes ^ 0x570fc15;
      Map<String, String> out = new LinkedHashMap<>();
      if (source == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for (Map.Entry<String, String> e : source.entrySet()) {
         String k = String.valueOf(e.getKey());
         int h = k.hashCode();
         int d = y - this.seed;
         int c = m ^ Integer.reverse(h) ^ d;
         int t = y - (x + y ^ (x ^ c));
         y = t + (Integer.rotateLeft(t, this.seed & 0x1f) ^ t * h);
         x = h + y - (this.seed + c);
         // Comparing c - y with y picks one of two ways to rebuild m; both feed the suffix below
         // and the next entry's c.
         if (c - y >= y) {
            int u = Integer.bitCount(x) ^ y;
            m = u + (y - this.seed ^ u - x);
         } else {
            m = c ^ y + x;
         }

         // The appended suffix is Integer.toHexString of the mix, one to eight lowercase hex
         // digits.
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ m), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Splits up to the first 64 characters, in forward order, into chunks and returns them as a
    * list. A chunk closes after a character whenever bits 1 and 2 of the mixed value are both
    * zero.
    */
   public List<String> tokenizeString(String s) {
      int reverse = Integer.reverse(this.seed);
      int x = 91_290_761;
      int y = reverse ^ 0x570fc89;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(i);
         // t mixes x and y only; the character enters through u and the inner loop.
         int t = Integer.reverseBytes(y) ^ x ^ y * y;
         int u = x ^ ch ^ (Integer.reverse(t) ^ t);
         int j = 2;

         do {
            y ^= (t >>> (y & 0x1f)) - ((t | ch) ^ t & 0x36);
            u += (Integer.reverseBytes(y) ^ t) + (t - y);
         } while (--j > 0);

         int w = t ^ (Integer.bitCount(this.seed) ^ t);
         int base = this.seed;
         x = u - (y - base + (y - w));
         int z = w + (y + base - (Integer.highestOneBit(base) ^ x));
         current.append(ch);
         // The mask 6 tests two bits at once, so a boundary needs both to be zero.
         if (((Integer.rotateLeft(x, 27) ^ z ^ y) & 6) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out;
   }

   /**
    * Maps each of the first 32 ints to a mixed int and returns a new array of that length. State x
    * and m carries over between elements, so an output depends on every earlier input too.
    */
   public int[] transformInts(int[] values) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_288;
      int y = bitCount ^ 0x570fab0;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[len];

      for (int i = 0; i < len; i++) {
         int v = values[i];
         // m ^ (seed ^ m) cancels m, so p is the seed on every element.
         int p = m ^ (this.seed ^ m);
         int q = x + ((p + x) * 39 ^ ((p | y) ^ p & 0x9a));
         int r = p - (p << (q & 0x1f) ^ (q ^ v));
         x = q + ((r ^ y) - Integer.rotateLeft(y, v & 0x1f));
         m = r - Integer.rotateLeft(x, this.seed & 0x1f);
         // The output combines x, m and y after this element's update; y is never changed inside
         // the loop.
         result[i] = Integer.rotateLeft(x, 1) ^ m ^ y;
      }

      return result;
   }

   /**
    * Last matching index among the first 32 elements, else -1. The element value v is read into a
    * local but takes no part in the mixing; the match depends only on seed, target and the
    * position.
    */
   public int findMatchIndexShift(int[] arr, int target) {
      int bitCount = Integer.bitCount(this.seed ^ target);
      int q = 91_290_558;
      int r = bitCount ^ 0x570fbbe;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < l; idx++) {
         int v = arr[idx];
         int t = r >> (this.seed & 0x1f);
         int k = 3;

         do {
            q ^= r ^ r;
            // Shifting left by seed & 0x1f three times moves bits out of r; when seed & 0x1f is 0,
            // r is left as it is.
            r <<= this.seed & 0x1f;
         } while (--k > 0);

         q ^= Integer.rotateLeft(t, r & 0x1f) ^ (Integer.bitCount(t) ^ q);
         int u = t + (this.seed ^ q);
         r ^= Integer.highestOneBit(r) ^ r;
         int z = 1;

         while (z-- > 0) {
            int w = (q + u) * 805 ^ r - u;
            // w ^ (w ^ r) cancels to r, so q ends as r.
            q = w ^ (w ^ r);
         }

         if ((u ^ Integer.rotateLeft(q, 31) ^ r) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Mixes one int with the seed into another int, branching on the low bits of r + p and on
    * whether rotating p right by x & 0x1f reproduces x.
    */
   public int mixInt(int x) {
      int p = this.seed ^ x;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_483;
      // Precedence makes this bitCount ^ 0x570fb73 ^ (-610_795_520 - p * x).
      int r = bitCount ^ 0x570fb73 ^ -610_795_520 - p * x;
      switch (r + p & 3) {
         case 0 -> q = 91_290_483 + r ^ r >> (x & 0x1f);
         case 1 -> r += r - x;
         default -> r = 91_290_483 * p;
      }

      // The else branch runs only when rotating seed ^ x right by x & 0x1f gives back x exactly.
      if (Integer.rotateRight(p, x & 0x1f) != x) {
         p = p - (r - p) - (Integer.bitCount(q) ^ r);
      } else {
         q += p * r + Integer.rotateRight(r, this.seed & 0x1f);
      }

      int u = p + (this.seed + p - (r + r) * 335);
      int w = r + ((Integer.bitCount(x) ^ q) + (Integer.reverse(r) ^ q));
      return Integer.reverseBytes(u) ^ w ^ Integer.rotateLeft(u, this.seed & 0x1f) ^ Integer.rotateLeft(q, 20) ^ w;
   }

   /**
    * Another reverse-order chunk splitter over the first 64 characters, using a different mixing
    * round. A chunk closes when bit 2 of the mixed value is zero; leftover characters become the
    * last chunk.
    */
   public String[] splitChunksReversed(String s) {
      int m = this.seed;
      int reverseBytes = Integer.reverseBytes(m);
      int x = 91_290_782;
      int y = reverseBytes ^ 0x570fc9e;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(e - 1 - i);
         int z = 1;

         while (z-- > 0) {
            // Precedence gives (y | m) ^ (y & 0x176); the comparison with m chooses between
            // scaling y by x and flipping one bit of x.
            if (((y | m) ^ y & 0x176) >= m) {
               y *= x;
            } else {
               x ^= Integer.lowestOneBit(this.seed);
            }
         }

         y ^= Integer.highestOneBit(x) ^ x;
         int t = x ^ ((this.seed | y) ^ y & 0x3c8);
         int j = 3;

         do {
            if (t + j < j) {
               t = t * ch + this.seed * y;
            } else {
               m ^= (t + m) * 569 + (y - t);
            }
         } while (--j > 0);

         // Integer.reverseBytes on the char promotes it to int, placing its low byte in the top
         // eight bits of the result.
         x = t + (Integer.reverseBytes(ch) ^ m ^ (y + t) * 657) - ((y ^ y) - (Integer.lowestOneBit(m) ^ y));
         current.append(ch);
         if (((Integer.rotateLeft(x, 5) ^ m ^ y) & 4) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[0]);
   }

   /**
    * Returns a new array of up to 32 bytes, each derived from the input byte, key and seed through
    * state carried across positions. Bytes past index 31 are dropped, and null input gives an
    * empty array.
    */
   public byte[] transformBytes(byte[] bytes, int key) {
      int p = key ^ this.seed;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_340;
      int r = reverseBytes ^ 0x570fae4;
      int len = bytes == null ? 0 : Math.min(bytes.length, 32);
      byte[] result = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];
         r ^= (r | q) ^ r & 0x15;
         int base = this.seed;
         p -= ((p | base) ^ p & 0xf2) + (p >> (v & 0x1f));
         // v is a sign-extended byte, so negative bytes set the high bits of q ^ v, though only
         // the low two bits pick the case.
         switch ((q ^ v) & 3) {
            case 0 -> q += Integer.rotateLeft(q, r & 0x1f);
            case 1 -> q -= (v ^ p) + base * r;
            case 2 -> p ^= p << (r & 0x1f) ^ base * r;
            default -> p -= Integer.rotateRight(r, base & 0x1f) - this.seed * p;
         }

         int k = 4;

         do {
            int w = q * p;
            r = (r ^ this.seed) + w;
            q = (p + p) * 427 - (q << (p & 0x1f));
         } while (--k > 0);

         q = (Integer.reverseBytes(p) ^ q) - q * r;
         // The cast to byte keeps the low 8 bits of the mixed int.
         result[i] = (byte) (Integer.rotateLeft(q, 9) - r ^ p);
      }

      return result;
   }

   /**
    * Last matching index among the first 32 elements, else -1; the state starts from seed ^ target
    * with q built from p's reversed bytes.
    */
   public int findMatchIndexRotate(int[] arr, int target) {
      int p = this.seed ^ target;
      int q = Integer.reverseBytes(p) ^ 0x570f9a4;
      int e = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int i = 0; i < e; i++) {
         int v = arr[i];
         int d = q - Integer.rotateRight(91_290_020, 4);
         // Precedence gives (0x570f9a4 | v) ^ 0x24; this is compared with v to pick which of p or
         // d absorbs the step.
         if (((0x570f9a4 | v) ^ 0x24) <= v) {
            int base = this.seed;
            int w = (91_290_020 >>> (base & 0x1f)) + (p + base);
            p = (d ^ w) + w;
         } else {
            d += ((d | v) ^ d & 0x8a) - (0x570f9a4 ^ d);
         }

         p ^= (this.seed ^ p) + Integer.rotateLeft(d, v & 0x1f);
         q = d + (91_290_020 - this.seed);
         if ((Integer.rotateLeft(91_290_020, 9) + q ^ p) == target) {
            best = i;
         }
      }

      return best;
   }

   /**
    * Hashes the first 64 characters, front to back, with a key into one int. For a null or empty
    * string the result depends only on key and seed.
    */
   public int hashStringForward(String s, int key) {
      int p = key ^ this.seed;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_062;
      int r = reverseBytes ^ 0x570f9ce;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(i);

         for (int j = 0; j < 3; j++) {
            // The ternary picks between rotating q and shifting p on each of three passes,
            // depending on whether q + r exceeds q as a signed int.
            p ^= q + r > q ? Integer.rotateRight(q, q & 0x1f) : p << (p & 0x1f);
         }

         // r - ch * r equals r * (1 - ch), so each character scales r.
         r -= ch * r;
         q ^= (r ^ r) - (q << (q & 0x1f));
         int u = 4;

         while (u-- > 0) {
            int w;
            if (Integer.rotateLeft(r, r & 0x1f) >= p) {
               w = p >> (q & 0x1f) ^ r - this.seed;
            } else {
               r = Integer.rotateRight(r, p & 0x1f);
               w = q + q;
            }

            r += w;
         }

         p += r >> (q & 0x1f) ^ q - r;
      }

      // The result combines q rotated by 16 with p and r.
      return Integer.rotateLeft(q, 16) ^ p ^ r;
   }

   /**
    * Hashes the first 64 characters from last to first with a key into one int. Null and empty
    * strings give a value depending only on key and seed.
    */
   public int hashStringReverse(String s, int key) {
      int p = key ^ this.seed;
      int q = Integer.reverseBytes(p) ^ 0x570fb39;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(e - 1 - i);
         // q ^ (bitCount ^ q) cancels q, so t is the bit count of the character.
         int t = q ^ (Integer.bitCount(ch) ^ q);
         int u = t - 91_290_425;
         q = t - Integer.rotateRight(91_290_425, this.seed & 0x1f);
         p = u + ((u + q) * 741 ^ (Integer.reverseBytes(this.seed) ^ u));
         // The case depends only on seed, so every character of one call takes the same branch.
         switch (this.seed * 91_290_425 & 3) {
            case 0 -> p = p + 91_290_425 - (q - 91_290_425) ^ p;
            case 1 -> p += (91_290_425 + p) * 189;
            case 2 -> q += Integer.rotateLeft(91_290_425, q & 0x1f);
            default -> q += (Integer.bitCount(p) ^ p) + (Integer.lowestOneBit(ch) ^ 0x570fb39);
         }
      }

      return Integer.rotateLeft(91_290_425, 4) ^ p ^ q;
   }

   /**
    * Generates n = count clamped to 0..64 packed longs, e.g. count -5 gives an empty list and 100
    * gives 64 values. p starts from the unclamped count, so 64 and 100 give different sequences of
    * the same length.
    */
   public List<Long> generateLongSequence(int count) {
      int p = this.seed ^ count;
      int q = 0x570fc2e ^ Integer.bitCount(p);
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int d = q * i;
         int u = p - (p + q + (Integer.bitCount(d) ^ q));
         int base = this.seed;
         int w = q + (d >> (base & 0x1f));
         int z = d + (w + d + base * d);
         // The ternary takes its first branch only when (u + 1) * 825 wraps to exactly 6.
         q = (u + 1) * 825 == 6 ? w ^ u - w + (z >> (u & 0x1f)) : u * w + w * z;
         p = Integer.rotateRight(z, i & 0x1f) - ((q | i) ^ q & 0x117);
         // Packs a mix into the high 32 bits and z zero-extended into the low 32, e.g. high 1 and
         // z = -1 give 0x00000001FFFFFFFF.
         out.add((long) (Integer.rotateLeft(z, 14) ^ p ^ q) << 32 ^ z & 0xffffffffL);
      }

      return out;
   }

   /**
    * Last matching index among the first 32 elements, else -1; the state is a, b, c, starting from
    * seed ^ target.
    */
   public int findMatchIndexXor(int[] arr, int target) {
      int a = this.seed ^ target;
      int reverse = Integer.reverse(a);
      int b = 91_290_440;
      int c = reverse ^ 0x570fb48;
      int e = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int i = 0; i < e; i++) {
         int v = arr[i];
         int d = a + (c * c + (b >>> (a & 0x1f)));
         // reverseBytes(c) ^ c differs from c exactly when reverseBytes(c) is nonzero, that is
         // when c is nonzero.
         if ((Integer.reverseBytes(c) ^ c) != c) {
            b = d << (d & 0x1f);
         } else {
            c += b * d;
         }

         b ^= Integer.reverseBytes(c);
         a = d + (((b | b) ^ b & 0x34c) - (b ^ d));
         if ((Integer.rotateLeft(b, 31) + c ^ a) == target) {
            best = i;
         }
      }

      return best;
   }

   /**
    * Folds up to the first 32 longs, processed from last to first, into one long. The high half
    * comes from a final mix and the low half is x zero-extended. A null or empty array gives the
    * value built from the initial state.
    */
   public long hashLongs(long[] values) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_609;
      int y = reverse ^ 0x570fbf1;
      int n = values == null ? 0 : Math.min(values.length, 32);

      for (int i = 0; i < n; i++) {
         long l = values[n - 1 - i];
         // l ^ (l >>> 32) folds the high word into the low one before the cast, so both halves of
         // each long influence the hash.
         int lo = (int) (l ^ l >>> 32);
         int shift = y & 0x1f;
         int t = x ^ Integer.rotateLeft(x, shift) + (m - x);

         // Each of four rounds either lowers m or grows t by a shifted copy of itself, depending
         // on whether t * j exceeds m.
         for (int j = 0; j < 4; j++) {
            if (t * j > m) {
               m -= Integer.bitCount(this.seed) ^ y;
            } else {
               t += t << shift;
            }
         }

         int[] parts = new int[4];
         m += (m | m) ^ m & 0x20e;
         int u = t + (((m | y) ^ m & 0x1d7) + (t + lo) * 859);
         parts[0] = (y + y) * 525;
         parts[1] = (m | lo) ^ m & 0xf8;
         parts[2] = Integer.highestOneBit(lo) ^ u;
         parts[3] = y * u;

         for (int j = 0; j < 4; j++) {
            // Each part is multiplied by y before being xored into u, so when y is 0 this loop
            // leaves u unchanged.
            u ^= parts[j] * y;
         }

         x = u + (m ^ u);
      }

      // Same packing as the sequence generators: the mix shifted into the high word, x masked into
      // the low word.
      return (long) (Integer.rotateLeft(x, 19) - y ^ m) << 32 ^ x & 0xffffffffL;
   }

   /**
    * Scales up to 32 doubles by ((mix & 0x7f) + 1) / (|y| + 1), using a mixing round whose inner
    * loop branches on y + j <= j.
    */
   public double[] scaleDoublesAlt(double[] values) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_533;
      int y = bitCount ^ 0x570fba5;
      int n = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[n];

      for (int i = 0; i < n; i++) {
         int w = (int) Double.doubleToLongBits(values[i]);
         int p = x + ((y | y) ^ y & 0x2b6);
         int base = this.seed;
         int q = m + ((base | p) ^ p & 0x1ad ^ (y + base) * 687);

         for (int j = 0; j < 3; j++) {
            if (y + j <= j) {
               p = (p + q) * 913 ^ (y + q) * 327;
            } else {
               q = Integer.highestOneBit(q) ^ p ^ (this.seed + p) * 887;
            }
         }

         // w, the low 32 bits of the value's IEEE-754 pattern, enters the state only here.
         m = q + (this.seed * y + (w + q) * 725);
         x = p - Integer.rotateLeft(p, y & 0x1f);
         result[i] = values[i] * (((Integer.rotateLeft(x, 1) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
      }

      return result;
   }

   /**
    * Prefixes each key with prefix and suffixes it with a hex mix of its hashCode, with state
    * carried across entries; null source gives an empty map and null prefix counts as empty.
    */
   public Map<String, String> hashPrefixMapKeysAlt(Map<String, String> source, String prefix) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_708;
      int y = reverse ^ 0x570fc54;
      Map<String, String> out = new LinkedHashMap<>();
      if (source == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for (Map.Entry<String, String> e : source.entrySet()) {
         String k = String.valueOf(e.getKey());
         int h = k.hashCode();

         for (int r = 2; r >= 0; r--) {
            y -= y + h - ((m | x) ^ m & 0x3d0);
            m ^= (m | r) ^ m & 0x371 ^ (y + r) * 729;
         }

         // y - (y + h) reduces to -h under wraparound, so t is the negated key hash.
         int t = y - (y + h);
         int j = 2;

         do {
            int u = (Integer.highestOneBit(m) ^ t) - (x ^ Integer.reverse(h));
            x = u - ((u | t) ^ u & 0xc8);
         } while (--j > 0);

         // Precedence gives (m | t) ^ (t & 0x158).
         m = (m | t) ^ t & 0x158;
         y = t ^ t + m + (x - h);
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ m), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Maps each of the first 64 characters, in order, to one character in the range 32..95 (space
    * through underscore), so the output length equals the capped input length.
    */
   public String transformStringChars(String s) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_289_928;
      int y = bitCount ^ 0x570f948;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(i);
         int t = y + Integer.rotateRight(m, m & 0x1f);
         int u = Integer.bitCount(x) ^ m ^ (Integer.reverse(this.seed) ^ t);
         // The branch is chosen by whether u - t happens to equal the character code.
         if (u - t != ch) {
            int w = m + (this.seed ^ m);
            m = w + (w * u + ((t | ch) ^ t & 0x141));
         } else {
            t = (m | u) ^ m & 0x1f0;
         }

         y = t - (Integer.reverseBytes(m) ^ u ^ (t + ch) * 239);
         x = u ^ y * m - (m - ch);
         // Masking with 0x3f gives 0..63 and adding 32 shifts it to 32..95; e.g. a masked value of
         // 33 yields 'A'.
         sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ m) & 0x3f) + 32));
      }

      return sb.toString();
   }

   /**
    * Suffixes prefix + key with a hex mix of the key hash. A four-way switch on rotated y picks
    * which state word the hash first alters, and the state carries across entries.
    */
   public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String prefix) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_875;
      int y = reverse ^ 0x570fcfb;
      Map<String, String> out = new LinkedHashMap<>();
      if (source == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for (Map.Entry<String, String> e : source.entrySet()) {
         String k = String.valueOf(e.getKey());
         int h = k.hashCode();
         switch (Integer.rotateLeft(y, x & 0x1f) & 3) {
            case 0 -> m -= y - h;
            case 1 -> y += (m + h) * 411;
            case 2 -> {
               int t = m * y;
               // t ^ t is zero, so this case resets m to 0.
               m = t ^ t;
            }
            default -> x ^= y ^ h;
         }

         int p = m + ((x >>> (this.seed & 0x1f)) + Integer.rotateLeft(m, y & 0x1f));
         int q = y + ((x << (p & 0x1f)) - (Integer.highestOneBit(h) ^ p));

         for (int j = 0; j < 4; j++) {
            int base = this.seed;
            // Each of four rounds subtracts either a shifted q or a product term, chosen by
            // whether p >> (seed & 0x1f) equals the round index.
            q -= p >> (base & 0x1f) == j ? q >> (h & 0x1f) : base * x ^ q * j;
         }

         int r = Integer.reverse(p) ^ p;
         int w = q ^ Integer.reverseBytes(p) ^ r;
         m = p - (w ^ x);
         y = w - x;
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 9) ^ m ^ y), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Hashes up to 16 rows by 16 columns into one long, reading each row from its last kept column
    * back to the first. Null rows are skipped, and rows longer than 16 use only their first 16
    * entries.
    */
   public long hashMatrixRows(int[][] matrix) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_133;
      int y = reverse ^ 0x570fa15;
      int c = matrix == null ? 0 : Math.min(matrix.length, 16);

      for (int i = 0; i < c; i++) {
         int[] row = matrix[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
               // cols - 1 - j walks the kept columns backwards, so element order within a row
               // affects the hash.
               int v = matrix[i][cols - 1 - j];
               int k = 3;

               do {
                  if ((m + y) * 11 > k) {
                     y = Integer.rotateLeft(x, x & 0x1f) + ((this.seed | x) ^ x & 0x3c);
                  } else {
                     x -= this.seed * x;
                  }
               } while (--k > 0);

               for (int q = 0; q < 3; q++) {
                  if (m - m == 6) {
                     x += m - y ^ Integer.rotateLeft(x, y & 0x1f);
                  } else {
                     y -= (this.seed ^ y) + (m >>> (q & 0x1f));
                  }
               }

               int t = m ^ (Integer.reverseBytes(m) ^ m);
               int base = this.seed;
               x ^= t << (base & 0x1f);
               // v enters the state only through m here; the rest of the inner work derives from
               // x, y and seed.
               m = t - ((t >>> (base & 0x1f)) + (v + t));
               y = y - (y + base) * 565 + (Integer.rotateRight(x, base & 0x1f) - ((this.seed | m) ^ m & 0x251));
            }
         }
      }

      // High word is the final mix, low word is x zero-extended.
      return (long) (Integer.rotateLeft(x, 8) + y ^ m) << 32 ^ x & 0xffffffffL;
   }

   /**
    * Hashes up to 16 by 16 cells in forward row-major order into one long; null rows are skipped.
    */
   public long hashMatrixCells(int[][] matrix) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_715;
      int y = reverse ^ 0x570fc5b;
      int c = matrix == null ? 0 : Math.min(matrix.length, 16);

      for (int i = 0; i < c; i++) {
         int[] row = matrix[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
               int v = matrix[i][j];
               int t = y ^ (Integer.bitCount(y) ^ x);
               // The first branch folds v and t into m and y; the second sets y to zero.
               if ((Integer.bitCount(x) ^ x) != m) {
                  m += m - v - (t ^ m);
                  y = t - (Integer.rotateLeft(t, m & 0x1f) ^ (m + m) * 825);
               } else {
                  y = t - t;
               }

               int u = x ^ ((x + m) * 599 ^ m << (this.seed & 0x1f));
               m = ((y | y) ^ y & 0x69) + (y << (m & 0x1f));
               // Integer.reverse(v) brings the element's low bits into the high end of x.
               x = u ^ (Integer.reverse(v) ^ y);
               int k = 3;

               do {
                  if ((Integer.reverse(x) ^ x) > k) {
                     m += Integer.rotateRight(m, x & 0x1f) ^ (Integer.bitCount(y) ^ x);
                  } else {
                     y -= m + k;
                  }
               } while (--k > 0);
            }
         }
      }

      return (long) (Integer.rotateLeft(x, 7) - y ^ m) << 32 ^ x & 0xffffffffL;
   }

   /**
    * Splits up to the first 64 characters, forward, into chunks that close when the low three bits
    * of the mixed value are all zero; leftover characters form the last chunk.
    */
   public String[] splitChunksForward(String s) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_538;
      int y = reverse ^ 0x570fbaa;
      if (s == null) {
         s = "";
      }

      int e = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < e; i++) {
         char ch = s.charAt(i);
         int t = m + ((y ^ ch) - (this.seed ^ x));
         int u = t + (Integer.reverseBytes(t) ^ x);

         for (int j = 0; j < 2; j++) {
            // Precedence gives (seed | u) ^ (u & 0xad) inside the second term.
            u ^= (Integer.reverseBytes(this.seed) ^ x) + ((this.seed | u) ^ u & 0xad);
            x += y - y;
         }

         y ^= (Integer.reverseBytes(this.seed) ^ u) - (Integer.lowestOneBit(u) ^ y);
         Integer.bitCount(u);

         for (int j = 0; j < 2; j++) {
            x -= (this.seed + x) * 85 + x * u;
         }

         x ^= Integer.rotateLeft(u, this.seed & 0x1f) - (x - x);
         m = u + Integer.rotateRight(u, y & 0x1f);
         current.append(ch);
         // The mask 7 needs three bits to be zero, so boundaries here need more bits clear than
         // the two-bit test in tokenizeString.
         if (((Integer.rotateLeft(x, 27) + y ^ m) & 7) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[0]);
   }

   /**
    * Last matching index among the first 32 elements, else -1, with state a, b, j starting from
    * seed ^ target.
    */
   public int findMatchIndexSub(int[] arr, int target) {
      int a = this.seed ^ target;
      int bitCount = Integer.bitCount(a);
      int j = 91_290_211;
      int b = bitCount ^ 0x570fa63;
      int k = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int i = 0; i < k; i++) {
         int v = arr[i];
         int x = b + (j - this.seed ^ (b ^ a));
         j = Integer.rotateLeft(x, x & 0x1f) ^ (a ^ v);
         // The else branch runs only when x + j equals the element; it then rebuilds a from v's
         // reversed bytes.
         if (x + j != v) {
            x -= this.seed + j - ((a | j) ^ a & 0x95);
            a += x >>> (x & 0x1f) ^ ((a | a) ^ a & 0x147);
         } else {
            a = Integer.reverseBytes(v) ^ x;
         }

         b = x ^ a - v + (x >>> (v & 0x1f));
         int p = 3;

         do {
            // a * a may wrap negative, so this comparison with b is on signed 32-bit products.
            if (a * a <= b) {
               j -= Integer.bitCount(b) ^ j;
            } else {
               a = (b + p) * 543 + (j + p);
            }
         } while (--p > 0);

         if ((Integer.rotateLeft(j, 6) - b ^ a) == target) {
            best = i;
         }
      }

      return best;
   }

   /**
    * Scales up to 32 doubles by ((mix & 0x7f) + 1) / (|y| + 1), with a four-way switch choosing
    * which of x, y, m to disturb per element.
    */
   public double[] scaleDoublesMixed(double[] values) {
      int m = this.seed;
      int reverseBytes = Integer.reverseBytes(m);
      int x = 91_290_045;
      int y = reverseBytes ^ 0x570f9bd;
      int len = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[len];

      for (int i = 0; i < len; i++) {
         int v = (int) Double.doubleToLongBits(values[i]);
         // m ^ (y ^ m) cancels m, so m takes the value of y.
         m ^= y ^ m;
         x -= (Integer.lowestOneBit(v) ^ x) + (y - m);
         int t = Integer.bitCount(y) ^ x;
         y = t ^ (t + v) * 697;
         int base = this.seed;
         // The switch reads the low two bits of (x | seed) ^ (x & 0x29d).
         switch (((x | base) ^ x & 0x29d) & 3) {
            case 0 -> {
               y = x >> (x & 0x1f);
               y += x - v;
            }
            case 1 -> y += Integer.bitCount(v) ^ x;
            case 2 -> x += (y >> (m & 0x1f)) - (m - x);
            default -> m ^= v * x - Integer.rotateRight(y, base & 0x1f);
         }

         result[i] = values[i] * (((Integer.rotateLeft(x, 27) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
      }

      return result;
   }

   /**
    * Passes x through HashMixer12.foldInt, on a new instance each call, then mixes the folded
    * value with the seed in two rounds.
    */
   public int hashWrappedInt(int x) {
      int folded = new HashMixer12().foldInt(x);
      int p = this.seed ^ folded;
      int q = Integer.reverseBytes(p) ^ 0x570fcc1;
      int r = 91_290_817 - (q - p - (q ^ folded));
      int u = p + (p >> (q & 0x1f));

      // Two passes with i = 1 then 0; each either adds q ^ folded into u or resets q from u and r,
      // depending on rotated q compared with i.
      for (int i = 1; i >= 0; i--) {
         if (Integer.rotateLeft(q, r & 0x1f) >= i) {
            u += q ^ folded;
         } else {
            q = u ^ r;
         }
      }

      return Integer.rotateLeft(r + (u - q), 17) ^ u ^ q;
   }

   /**
    * Builds a 13-bucket weighted histogram over the first 64 characters, read from last to first.
    * Each character adds a weight of 1 to 4 to one bucket, so the total is not the character
    * count. Null or empty input gives all zeros.
    */
   public int[] buildHistogram(String s) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_251;
      int y = reverse ^ 0x570fa8b;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);
      int[] out = new int[13];

      for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         x = x - (x + y) * 651 + Integer.rotateRight(m, y & 0x1f);

         for (int j = 0; j < 4; j++) {
            if (y + x >= j) {
               m = Integer.bitCount(x) ^ y;
            } else {
               x -= m - j ^ (y ^ x);
            }
         }

         int t = m ^ (x + ch ^ (y + y) * 13);

         for (int j = 0; j < 2; j++) {
            x += x >> (x & 0x1f);
         }

         m = t + (Integer.rotateRight(t, ch & 0x1f) - (x ^ y));
         // Clearing the sign bit keeps the index in 0..12. E.g. a masked mix of 40 goes to 40 % 13
         // = 1, and y & 3 = 2 adds 3 to out[1].
         out[((Integer.rotateLeft(x, 6) ^ m ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
      }

      return out;
   }

   /**
    * Mixes one int with the seed through fixed rounds and returns f ^ rotl(d, 3) ^ g; x enters
    * only through p.
    */
   public int mixIntAlt(int x) {
      int p = x ^ this.seed;
      int q = 0x570fb61 ^ Integer.reverseBytes(p);
      int r = p ^ q - this.seed;
      int d = r - q;
      int k = 2;

      do {
         q = q ^ ((r | q) ^ r & 0x30a) ^ (r ^ r);
      } while (--k > 0);

      int base = this.seed;
      // f = r - r * r, computed with int wraparound.
      int f = r - r * r;
      int g = q - (((q | base) ^ q & 0x12a) - (r - q)) ^ (Integer.lowestOneBit(base) ^ f ^ f * f);

      for (int i = 0; i < 2; i++) {
         if (d * f < g) {
            g += (g | f) ^ g & 0x42;
         } else {
            f ^= f - f;
         }
      }

      return f ^ Integer.rotateLeft(d, 3) ^ g;
   }

   /**
    * Returns up to 32 bytes derived from input bytes, key and seed, with state carried across
    * positions; null input gives an empty array.
    */
   public byte[] transformBytesAlt(byte[] bytes, int key) {
      int p = key ^ this.seed;
      int reverse = Integer.reverse(p);
      int q = 91_290_277;
      int r = reverse ^ 0x570faa5;
      int len = bytes == null ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];
         int t = q + r;
         p += t - t;
         int u = q ^ r - p;
         // (u ^ p) <= u picks either rebuilding p from rotations of u and r or rotating u.
         if ((u ^ p) <= u) {
            Integer.lowestOneBit(v);
            p = Integer.rotateLeft(u, v & 0x1f) ^ Integer.rotateLeft(r, r & 0x1f);
         } else {
            u = Integer.rotateLeft(u, this.seed & 0x1f) - Integer.rotateLeft(r, u & 0x1f);
         }

         int w = u + (Integer.reverseBytes(this.seed) ^ r);
         r -= (w + r) * 997;
         q = w - (v + p + Integer.rotateLeft(w, r & 0x1f));
         // The cast keeps the low 8 bits of the mix.
         out[i] = (byte) (Integer.rotateLeft(q, 2) - r ^ p);
      }

      return out;
   }

   /**
    * Generates count clamped to 0..64 packed longs; d counts down from n - 1 to 0 and feeds t.
    */
   public List<Long> generateLongSequenceAlt(int count) {
      int p = this.seed ^ count;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_196;
      int r = bitCount ^ 0x570fa54;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int d = n - 1 - i;

         for (int j = 0; j < 4; j++) {
            if ((Integer.reverse(q) ^ p) >= p) {
               q -= (r | r) ^ r & 0x68;
            } else {
               r += Integer.rotateRight(r, j & 0x1f);
            }
         }

         int t = r - ((d ^ q) - (this.seed ^ r));
         int z = 1;

         while (z-- > 0) {
            // q - t equals q only when t is 0, in which case t is rebuilt from p ^ q; otherwise q
            // becomes seed * t.
            if (q - t == q) {
               t += p ^ q;
            } else {
               q = this.seed * t;
            }
         }

         p -= q >>> (t & 0x1f);
         r = t - (q << (q & 0x1f));
         // High word mixes q, p and r; low word is q zero-extended.
         out.add((long) (Integer.rotateLeft(q, 3) ^ p ^ r) << 32 ^ q & 0xffffffffL);
      }

      return out;
   }

   /**
    * Last matching index among the first 32 elements, else -1; three inner rounds per element mix
    * v into p through a rotation of t.
    */
   public int findMatchIndexAdd(int[] arr, int target) {
      int p = this.seed ^ target;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_488;
      int r = bitCount ^ 0x570fb78;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < l; idx++) {
         int v = arr[idx];
         r ^= r - p;
         int t = q - (r + v + (Integer.reverse(q) ^ p));

         for (int m = 0; m < 3; m++) {
            p += ((p | r) ^ p & 0x2bd) - Integer.rotateLeft(t, v & 0x1f);
            r -= Integer.rotateRight(r, r & 0x1f) + (r + r) * 329;
         }

         // r + t equals t exactly when r is 0.
         if (r + t == t) {
            t += p ^ t;
            p ^= p - p;
         } else {
            r ^= p - r;
         }

         q = t - (this.seed ^ t);
         if ((Integer.rotateLeft(q, 25) ^ p ^ r) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Last matching index among the first 32 elements, else -1. The element v is read into a local
    * but does not enter the state, so matches depend only on seed, target and position.
    */
   public int findMatchIndexMul(int[] arr, int target) {
      int p = this.seed ^ target;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_347;
      int r = reverseBytes ^ 0x570faeb;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int idx = 0; idx < l; idx++) {
         int v = arr[idx];
         int t = r ^ Integer.rotateRight(q, r & 0x1f);
         // Precedence gives (t & 0x242) ^ (t | t), and t | t is t.
         int u = t & 0x242 ^ (t | t);
         r = u + (u >> (q & 0x1f));

         for (int z = 1; z >= 0; z--) {
            p += r * p - (this.seed ^ r);
            q += r - q - (Integer.lowestOneBit(z) ^ p);
         }

         if ((Integer.rotateLeft(q, 21) ^ p ^ r) == target) {
            best = idx;
         }
      }

      return best;
   }

   /**
    * Generates count clamped to 0..64 packed longs, using d = n - 1 - i as a descending index in
    * the inner branch.
    */
   public List<Long> generateLongSequenceMixed(int count) {
      int p = this.seed ^ count;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_750;
      int r = bitCount ^ 0x570fc7e;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int d = n - 1 - i;
         r -= Integer.reverseBytes(q) ^ r;
         // q - (q - seed) reduces to the seed.
         int t = q - (q - this.seed);
         int k = 2;

         do {
            r += (t + p) * 881;
            p += (r | t) ^ r & 0x14c;
         } while (--k > 0);

         int u = t ^ (p ^ r ^ ((t | t) ^ t & 0x6a));

         for (int j = 0; j < 4; j++) {
            // The four rounds switch between updating r and updating p, depending on whether p ^ r
            // is below 19.
            if ((p ^ r) < 19) {
               r ^= ((r | d) ^ r & 0x8d) - (Integer.lowestOneBit(d) ^ u);
            } else {
               p ^= (this.seed | p) ^ p & 0xe2 ^ (Integer.lowestOneBit(u) ^ p);
            }
         }

         q = Integer.rotateRight(r, u & 0x1f);
         out.add((long) (Integer.rotateLeft(q, 8) - r ^ p) << 32 ^ q & 0xffffffffL);
      }

      return out;
   }

   /**
    * Generates count clamped to 0..64 packed longs; the low word of each value is p zero-extended.
    */
   public List<Long> generateLongSequenceHashed(int count) {
      int reverse = Integer.reverse(this.seed ^ count);
      int p = 91_290_220;
      int q = reverse ^ 0x570fa6c;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int t = ((p | p) ^ p & 9) - (q + q) * 217;
         int u = (q + p) * 857;

         for (int j = 0; j < 4; j++) {
            u ^= u - p;
            // p - p cancels, so p becomes bitCount(seed) ^ u on each round.
            p = p - p + (Integer.bitCount(this.seed) ^ u);
         }

         q = u + (this.seed * p ^ (Integer.lowestOneBit(p) ^ t));
         Integer.highestOneBit(p);

         for (int j = 0; j < 2; j++) {
            p = (t + q) * 747;
         }

         out.add((long) (t + ((q | t) ^ q & 0x49) ^ Integer.rotateLeft(p, 30) - q) << 32 ^ p & 0xffffffffL);
      }

      return out;
   }

   /**
    * Maps each of the first 64 characters, taken from last to first, to a character in 32..95, so
    * the output is reversed relative to the input positions.
    */
   public String transformStringDigits(String s) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_773;
      int y = bitCount ^ 0x570fc95;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);
         x = x - x - ((m + ch) * 101 + (m - m));
         int t = m ^ (Integer.reverseBytes(m) ^ y ^ (Integer.bitCount(x) ^ x));
         // y - y is zero, so u is 0.
         int u = y - y;
         int shift = ch & 0x1f;
         int w = t ^ (t << shift) + u;
         if (u > 8) {
            y ^= Integer.rotateRight(y, y & 0x1f) + ((x | x) ^ x & 0x11a);
            w += (x >>> shift) + Integer.rotateLeft(y, x & 0x1f);
         } else {
            x = x + x - (x ^ w);
         }

         m = w + (w + x) * 637;
         // As in transformStringChars, & 0x3f plus 32 gives a character from space through
         // underscore.
         sb.append((char) (((Integer.rotateLeft(x, 2) - y ^ m) & 0x3f) + 32));
      }

      return sb.toString();
   }

   /**
    * left and right appear only in left ^ right ^ seed, so swapping them gives the same result and
    * any equal pair gives the same value as (0, 0).
    */
   public int combineInts(int left, int right) {
      int p = left ^ right ^ this.seed;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_721;
      int r = bitCount ^ 0x570fc61;
      int k = 2;

      do {
         // q + p >= q holds for non-negative p unless the sum wraps, so the branch depends on p's
         // sign and on overflow.
         if (q + p >= q) {
            q += Integer.rotateLeft(q, p & 0x1f) ^ q << (this.seed & 0x1f);
         } else {
            q ^= r + p;
         }
      } while (--k > 0);

      int t = p - (Integer.reverse(q) ^ p) + (q + q) * 71;
      int u = q - Integer.rotateRight(q, this.seed & 0x1f);
      // u - (u - r) reduces to r.
      return t ^ Integer.rotateLeft(u - (u - r), 12) - r;
   }

   /**
    * Last matching index among the first 32 elements, else -1; a switch on q's low bits picks one
    * of four updates to p or r per element.
    */
   public int findMatchIndexDiv(int[] arr, int target) {
      int p = this.seed ^ target;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_068;
      int r = bitCount ^ 0x570f9d4;
      int l = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int i = 0; i < l; i++) {
         int v = arr[i];
         int t = p ^ q ^ (Integer.reverseBytes(r) ^ r);
         int base = this.seed;
         p = t ^ ((t | base) ^ t & 0x150);
         r -= r * p;
         switch (((q | q) ^ q & 0x3b2) & 3) {
            case 0 -> p = (r | q) ^ r & 0x288;
            case 1 -> r += r + p;
            case 2 -> p = (p ^ q) + (Integer.reverseBytes(q) ^ r);
            default -> r += r >> (base & 0x1f) ^ p + r;
         }

         q ^= Integer.bitCount(q) ^ p;

         for (int j = 0; j < 4; j++) {
            // Four rounds each xor p into q and add reverse(seed) ^ p.
            q = (q ^ p) + (Integer.reverse(this.seed) ^ p);
         }

         if ((Integer.rotateLeft(q, 24) + r ^ p) == target) {
            best = i;
         }
      }

      return best;
   }

   /**
    * Mixes each of the first 32 values into a new int, then returns those mixed values sorted, not
    * the inputs. Null input gives an empty array.
    */
   public int[] sortInts(int[] values, boolean descending) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_611;
      int y = bitCount ^ 0x570fbf3;
      int n = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[n];

      for (int i = 0; i < n; i++) {
         int v = values[i];

         for (int j = 0; j < 2; j++) {
            // Doubling twice shifts x left by 2 before the mix.
            x += x;
         }

         x = (x & 0x3b1 ^ (x | y) ^ (Integer.reverseBytes(v) ^ y) - (m + m) * 887) + (m << (y & 0x1f) ^ (m ^ m));
         result[i] = Integer.rotateLeft(x, 13) - y ^ m;
      }

      // selection sort, ascending or descending
      for (int p = 0; p < n; p++) {
         // Selection sort: for each position p, scan the rest for the smallest (or largest) value
         // and swap it into p. E.g. ascending on [3, 1, 2] swaps 1 into slot 0, then finds 2 for
         // slot 1, giving [1, 2, 3].
         int pick = p;

         for (int qx = p + 1; qx < n; qx++) {
            // Strict comparison keeps the first of equal values as pick; swapping pick with p when
            // they coincide leaves the array unchanged.
            if (descending ? result[qx] > result[pick] : result[qx] < result[pick]) {
               pick = qx;
            }
         }

         int swap = result[p];
         result[p] = result[pick];
         result[pick] = swap;
      }

      return result;
   }

   /**
    * Hashes up to 16 by 16 cells, each row read backwards, into one long; null rows are skipped.
    */
   public long hashMatrixRowsAlt(int[][] matrix) {
      int m = this.seed;
      int reverseBytes = Integer.reverseBytes(m);
      int x = 91_290_256;
      int y = reverseBytes ^ 0x570fa90;
      int c = matrix == null ? 0 : Math.min(matrix.length, 16);

      for (int i = 0; i < c; i++) {
         int[] row = matrix[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
               int v = matrix[i][cols - 1 - j];
               // m ^ m is zero, so t restarts at 0 for every cell and depends on m only through y
               // and x.
               int t = m ^ m;
               int u = y ^ t * x + ((this.seed | y) ^ y & 0x1ba);
               // With t at 0 the case is picked by the low two bits of highestOneBit(x), which are
               // nonzero only when x is 1, 2 or 0.
               switch ((Integer.highestOneBit(x) ^ t) & 3) {
                  case 0 -> t += v + u ^ Integer.rotateLeft(u, this.seed & 0x1f);
                  case 1 -> u = (u << (this.seed & 0x1f)) + (x + u);
                  case 2 -> t ^= v + x + (x - u);
                  default -> x -= v ^ u ^ (Integer.lowestOneBit(this.seed) ^ t);
               }

               y = u - (t - x);
               m = t * y;
            }
         }
      }

      return (long) (Integer.rotateLeft(x, 17) ^ m ^ y) << 32 ^ x & 0xffffffffL;
   }

   /**
    * Runs Euclid's algorithm on two positive longs derived from |x| and |y|, then xors the gcd
    * with a seed-derived mix.
    */
   public long gcdLong(int x, int y) {
      int a = x ^ y ^ this.seed;
      int reverse = Integer.reverse(a);
      int c = 91_290_239;
      int b = reverse ^ 0x570fa7f;
      int d = a ^ Integer.bitCount(this.seed);
      switch ((b + d) * 809 & 3) {
         case 0 -> b += Integer.rotateRight(b, 31) ^ d * b;
         case 1 -> d -= (d ^ x) + (Integer.lowestOneBit(91_290_239) ^ 0x570fa7f);
         case 2 -> d ^= (this.seed ^ b) - (Integer.highestOneBit(d) ^ 0x570fa7f);
         default -> c = 91_290_239 * x;
      }

      int e = c - (d - c);
      int f = b - (b ^ b);
      int g = f + (f - d);
      // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, and adding (d &
      // 0xff) + 1 keeps p at least 1.
      long p = Math.abs((long) x) + (d & 0xff) + 1L;
      // q is at least 1 as well, so the loop starts with a nonzero divisor.
      long q = Math.abs((long) y) + (e & 0xff) + 1L;

      // E.g. p = 12, q = 8: remainder 4 gives (8, 4), remainder 0 gives (4, 0), leaving gcd 4 in
      // p.
      while (q != 0L) {
         long tmp = p % q;
         p = q;
         q = tmp;
      }

      return p ^ (d ^ Integer.rotateLeft(e, 23) ^ g);
   }

   /**
    * Last matching index among the first 32 elements, else -1, with p, q, r starting from seed ^
    * target.
    */
   public int findMatchIndexNeg(int[] arr, int target) {
      int p = this.seed ^ target;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_174;
      int r = reverseBytes ^ 0x570fa3e;
      int e = arr == null ? 0 : Math.min(arr.length, 32);
      int best = -1;

      for (int i = 0; i < e; i++) {
         int v = arr[i];
         int base = this.seed;
         // p >>> s equals p only when s is 0 or p is 0, so this branch depends on seed & 0x1f
         // being 0 or on p reaching 0.
         if (p >>> (base & 0x1f) == p) {
            r -= r ^ p ^ ((p | r) ^ p & 0x1c3);
            p -= p << (q & 0x1f);
         } else {
            q ^= (p | p) ^ p & 0x359;
         }

         int t = r + (p ^ p);
         int u = t + ((v | t) ^ t & 0xac ^ ((q | p) ^ q & 0x2a));
         r = u - (p + u + u * u);
         p = p + r ^ base * r;
         if ((Integer.rotateLeft(q, 19) + r ^ p) == target) {
            best = i;
         }
      }

      return best;
   }

   /**
    * Generates count clamped to 0..64 packed longs. The shift used in the rotation loop is the one
    * from the last do-while pass, where k is 1.
    */
   public List<Long> generateLongSequenceShift(int count) {
      int p = this.seed ^ count;
      int reverse = Integer.reverse(p);
      int q = 91_290_518;
      int r = reverse ^ 0x570fb96;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int k = 4;
         int shift;

         do {
            Integer.rotateLeft(q, r & 0x1f);
            shift = q & 0x1f;
            // Each pass overwrites r, so only the k = 1 pass, r = p - (q >>> shift), survives the
            // loop.
            r = p * k - (q >>> shift);
         } while (--k > 0);

         r ^= r - p;

         for (int j = 0; j < 3; j++) {
            r = Integer.rotateRight(r, shift);
            p += Integer.rotateRight(p, p & 0x1f);
         }

         int t = (q + r) * 589;
         q = t + ((t ^ r) + ((p | r) ^ p & 0x398));
         // High word mixes q, r and p; low word is q zero-extended.
         out.add((long) (Integer.rotateLeft(q, 2) - r ^ p) << 32 ^ q & 0xffffffffL);
      }

      return out;
   }

   /**
    * Counts trimmed tokens with a 0..31 hex tag, like countHashedTokens, but with a three-round
    * branchy mix. Null tokens become "" plus their tag.
    */
   public Map<String, Integer> countHashedTokensAlt(String[] tokens) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_289_926;
      int y = reverse ^ 0x570f946;
      int e = tokens == null ? 0 : Math.min(tokens.length, 32);
      Map<String, Integer> result = new LinkedHashMap<>();

      for (int i = 0; i < e; i++) {
         int h = tokens[i] == null ? 0 : tokens[i].hashCode();
         int t = m ^ (Integer.lowestOneBit(this.seed) ^ y) + (x >> (h & 0x1f));
         y -= (y + t) * 873;
         int j = 3;

         do {
            if (((x | x) ^ x & 0x145) <= y) {
               t -= y - t;
            } else {
               x ^= t + t - x * y;
            }
         } while (--j > 0);

         m = t ^ y * x;
         String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) - y ^ m) & 0x1f);
         // Duplicate keys add to the existing count in first-appearance order.
         result.merge(key, 1, Integer::sum);
      }

      return result;
   }

   /**
    * Generates count clamped to 0..64 packed longs; i enters q each step, so values also depend on
    * position.
    */
   public List<Long> generateLongSequenceRotate(int count) {
      int p = this.seed ^ count;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_782;
      int r = reverseBytes ^ 0x570fc9e;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for (int i = 0; i < n; i++) {
         int t = q - (Integer.rotateRight(q, this.seed & 0x1f) - (r + (q * q + (q >> (q & 0x1f))) ^ q));
         int u = t >> (t & 0x1f);
         int base = this.seed;
         // p += u - p + u * seed leaves p equal to u + u * seed.
         p += u - p + u * base;
         r = u - ((t + u) * 149 ^ base * p);
         q = t + (t + i + (p ^ p));
         out.add((long) (Integer.rotateLeft(q, 10) + r ^ p) << 32 ^ q & 0xffffffffL);
      }

      return out;
   }

   /**
    * Groups up to the first 32 values, visited from last to first, into buckets 0..8 keyed by a
    * mix. Each list stores v ^ y, where y is the state after that value's switch, not the raw
    * value. Only buckets that receive a value appear, in order of first use.
    */
   public Map<Integer, List<Integer>> groupByBucket(int[] values) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_225;
      int y = bitCount ^ 0x570fa71;
      int n = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();

      for (int i = 0; i < n; i++) {
         int v = values[n - 1 - i];
         int t = x ^ Integer.rotateRight(m, v & 0x1f) - (m + x) * 5;
         int u = t - (t ^ t);
         switch (y + v & 3) {
            case 0 -> m ^= Integer.rotateLeft(y, m & 0x1f);
            case 1 -> y ^= m - y;
            case 2 -> u += this.seed ^ y ^ ((m | m) ^ m & 0xc4);
            default -> u ^= u;
         }

         for (int j = 0; j < 3; j++) {
            m = m & 0xe1 ^ (m | y);
         }

         x = u ^ this.seed + m;
         // Clearing the sign bit before % 9 keeps the bucket in 0..8; e.g. masked 20 gives bucket
         // 2.
         int bucket = ((Integer.rotateLeft(x, 31) - y ^ m) & 0x7fffffff) % 9;
         map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ y);
      }

      return map;
   }

   /**
    * Mixes one int with the seed; an if on a rotation of p and a switch on rotated q each choose
    * how q or w changes before the final rotate.
    */
   public int mixIntRotate(int x) {
      int p = this.seed ^ x;
      int bitCount = Integer.bitCount(p);
      int q = 91_290_734;
      int r = bitCount ^ 0x570fc6e;
      int t = r + ((Integer.reverse(this.seed) ^ r) - (p >> (this.seed & 0x1f)));
      int shift = p & 0x1f;
      int u = t + (((t | p) ^ t & 0x372) - (t << shift));
      int w = u + (((u | 0x570fc6e) ^ u & 0x3ac) - (p - 91_290_734));
      // The first branch runs only when rotating p right by w & 0x1f gives exactly 1.
      if (Integer.rotateRight(p, w & 0x1f) == 1) {
         q = 0x570fc6e ^ Integer.rotateLeft(w, this.seed & 0x1f);
      } else {
         w ^= (this.seed + p) * 615;
      }

      switch (Integer.rotateRight(q, q & 0x1f) & 3) {
         case 0 -> q -= q - q + (q + p) * 565;
         case 1 -> {
            int z = Integer.reverseBytes(this.seed) ^ p;
            w = (w >>> (this.seed & 0x1f)) + z;
         }
         default -> w += (w | p) ^ w & 0x21d;
      }

      return Integer.rotateLeft(q - (q - w) - ((x | w) ^ w & 0x185 ^ Integer.rotateLeft(w, shift)), 3) + w ^ p;
   }

   /**
    * Builds an 11-bucket weighted histogram over the first 64 characters, read from last to first,
    * adding 1 to 4 per character.
    */
   public int[] histogramBuckets(String s) {
      int m = this.seed;
      int bitCount = Integer.bitCount(m);
      int x = 91_290_033;
      int y = bitCount ^ 0x570f9b1;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);
      int[] out = new int[11];

      for (int i = 0; i < n; i++) {
         char ch = s.charAt(n - 1 - i);

         for (int j = 0; j < 2; j++) {
            int t = m | ch;
            y ^= (m & 0x19 ^ t) - (t ^ m & 0x1a3);
            m ^= (y + j) * 941 - (Integer.bitCount(this.seed) ^ m);
         }

         y ^= (x + y) * 9;
         m ^= (y | y) ^ y & 0x11f ^ (m + ch) * 217;
         x = (ch + y) * 783;
         // The sign bit is cleared before % 11, so the index is 0..10.
         out[((Integer.rotateLeft(x, 30) ^ m ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
      }

      return out;
   }

   /**
    * Scales up to 32 doubles by ((mix & 0x7f) + 1) / (|y| + 1), using a short mixing round per
    * element.
    */
   public double[] scaleDoublesShift(double[] values) {
      int m = this.seed;
      int reverseBytes = Integer.reverseBytes(m);
      int x = 91_290_589;
      int y = reverseBytes ^ 0x570fbdd;
      int n = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[n];

      for (int i = 0; i < n; i++) {
         int v = (int) Double.doubleToLongBits(values[i]);
         int t = m ^ y >>> (x & 0x1f);
         int u = t ^ v * t;
         x = y + u;
         int w = y + x;
         // Precedence gives u ^ (w - w), which is u.
         m = u ^ w - w;
         y ^= ((x | m) ^ x & 0x302) + this.seed * y;
         result[i] = values[i] * (((Integer.rotateLeft(x, 6) + y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
      }

      return result;
   }

   /**
    * Builds a 9-bucket weighted histogram with 1 to 4 added per step; the buckets depend on seed
    * and on how many characters, up to 64, are processed.
    */
   public int[] histogramBucketsAlt(String s) {
      int m = this.seed;
      int reverse = Integer.reverse(m);
      int x = 91_290_233;
      int y = reverse ^ 0x570fa79;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);
      int[] out = new int[9];

      for (int i = 0; i < n; i++) {
         s.charAt(n - 1 - i);
         int t = x + (Integer.rotateRight(m, y & 0x1f) - (y << (x & 0x1f)));
         int u = m + ((m ^ m) + (y << (m & 0x1f)));
         m = u ^ ((u | t) ^ u & 0x3e4);

         for (int j = 0; j < 3; j++) {
            if ((m ^ t) < t) {
               y = Integer.bitCount(m) ^ t;
            } else {
               m -= (y | m) ^ y & 0x8e;
            }
         }

         y ^= (t + m) * 157 ^ (t ^ y);
         x = t ^ (Integer.bitCount(this.seed) ^ t ^ this.seed * y);
         // Masked to non-negative and reduced mod 9, so the index is 0..8.
         out[((Integer.rotateLeft(x, 26) - y ^ m) & 0x7fffffff) % 9] += (y & 3) + 1;
      }

      return out;
   }

   /**
    * Hashes the first 64 characters, front to back, with a key into one int. Each character
    * updates q and r through multiplications by the char code.
    */
   public int hashStringMix(String s, int key) {
      int p = key ^ this.seed;
      int reverseBytes = Integer.reverseBytes(p);
      int q = 91_290_043;
      int r = reverseBytes ^ 0x570f9bb;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);

      for (int i = 0; i < n; i++) {
         char ch = s.charAt(i);

         for (int j = 0; j < 2; j++) {
            // Two passes subtract seed + q and r - j from p, so p drops by 2 * (seed + q) - 2 * r
            // + 1 per character.
            p = p - (this.seed + q) - (r - j);
         }

         int t = q * p + Integer.rotateRight(p, p & 0x1f);
         q = t - (r + t ^ (r ^ ch));
         int u = q * ch + Integer.rotateRight(p, ch & 0x1f);
         r = u - (ch ^ u ^ p * q);
      }

      // The result mixes q rotated by 1 with r and p; for an empty string it depends only on key
      // and seed.
      return Integer.rotateLeft(q, 1) - r ^ p;
   }
}
