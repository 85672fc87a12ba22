/*
 * Provides deterministic scrambling routines keyed by the mutable seed field: int and long mixers,
 * a string encoder, string splitters, character bucket counters, map key rewriters, arrays of
 * mixed ints that are then sorted, and GCD-based longs. Each method copies seed into a few local
 * ints, runs them through add, xor, shift and rotate steps over its input, and derives the output
 * from the final state. Inputs are bounded: strings to their first 64 characters, arrays to 32
 * elements, matrices to 16 rows of 16 columns, and null strings, arrays and maps are treated as
 * empty. Apart from mixWithHelper, which first passes its argument through a new MixHasher2,
 * results depend only on seed, the arguments and, for maps, their iteration order.
 */
package app.hash46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash89.MixHasher2;

/**
 * Deterministic integer, string and array mixing routines, all seeded from {@link #seed}.
 */
public final class DigestHelper {
   /**
    * Starting key for every method; public and non-final, so assigning it changes all later
    * results. Methods only read it, so one call cannot change another's output.
    */
   public int seed = 628325;
   /**
    * hashStringSeeded and hashStringMix take a parameter of the same name, which shadows this
    * field inside them.
    */
   public final long salt = 700969010L;

   /**
    * Mixes one int with seed. value feeds in twice, through x = seed ^ value and as the rotation
    * amount value & 31. The while loop runs four times with shift held fixed, rotating h and
    * folding in seed + x on each pass. In the return, + and - bind tighter than ^, so it reads (x
    * >>> (r & 31)) ^ x ^ (rotateLeft(...) + r).
    */
   public int mixInt(int value) {
      int x = this.seed ^ value;
      int reversed = Integer.reverse(x);
      int h = 700969309;
      Integer.rotateRight(reversed ^ 0x29C7F15D, 29);
      int shift = value & 31;
      Integer.rotateRight(x, shift);
      int r = Integer.rotateRight(700969309, 29);
      int n = 4;

      while(n-- > 0) {
         int t = this.seed + x;
         h = Integer.rotateLeft(h, shift) ^ t;
         x ^= (r + r) * 947;
      }

      // r, and so sq, are the same on every call because r is a rotation of a constant; b depends
      // on the final h through its bit count.
      int b = Integer.bitCount(h) ^ r;
      int sq = r * r;
      return x >>> (r & 31) ^ x ^ Integer.rotateLeft(h - (b ^ sq) - sq, 11) + r;
   }

   /**
    * Encodes up to the first 64 characters into a string of the same length, one output character
    * per input character. Each output character lies in 32..95 because the mixed value is masked
    * to 6 bits and offset by 32. A null input becomes empty and gives an empty result.
    */
   public String encodeString(String input) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969722;
      int u = bits ^ 0x29C7F2FA;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      StringBuilder sb = new StringBuilder();

      for(int k = 0; k < n; ++k) {
         // When the input is longer than 64, n is 64, so this walks indices 63 down to 0: the
         // prefix reversed, not the last 64 characters. For "abc" it reads 'c', 'b', then 'a'.
         char c = input.charAt(n - 1 - k);
         int sq = u * u;
         int y = v - ((u >>> (c & 31)) - sq);
         // Parsed as h ^ (seed + y), since + binds tighter than ^.
         int w = h ^ this.seed + y;
         Integer.rotateLeft(y, w & 31);

         // Four passes of w = (w * y) ^ (w - u); the multiply and subtract group before the xor,
         // and products wrap on overflow.
         for(int j = 0; j < 4; ++j) {
            w = w * y ^ w - u;
         }

         int z = y + (sq + (u ^ w));
         // (w + u) & 3 selects the update: 0 and 1 have their own cases, while 2 and 3 both take
         // default, which folds seed and the character into u.
         switch (w + u & 3) {
         case 0 -> u -= z ^ u ^ z - c;
         case 1 -> z ^= Integer.rotateLeft(u, u & 31);
         default -> u = this.seed * z - u * c;
         }

         v = z - (Integer.reverseBytes(z) ^ w);
         h = w - c * u;
         // & 63 leaves 0..63 and + 32 moves it to 32..95, so every output character is printable
         // ASCII.
         sb.append((char)(((Integer.rotateLeft(h, 18) - u ^ v) & 63) + 32));
      }

      return sb.toString();
   }

   /**
    * Copies a map into a new LinkedHashMap in the input's iteration order, rewriting each key as
    * prefix + key + a hex suffix from the running state. Keys and values go through
    * String.valueOf, so a null becomes "null". m and z carry over between entries, so a key's
    * suffix depends on the entries before it. If two rewritten keys come out equal, put keeps the
    * later value and the result has fewer entries.
    */
   public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
      int m = this.seed;
      int swapped = Integer.reverseBytes(m);
      int z = 700969318;
      int u = swapped ^ 0x29C7F166;
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         // A null map yields an empty map; prefix is not examined in that case.
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for(Map.Entry<String, String> en : input.entrySet()) {
         String k = String.valueOf(en.getKey());
         int w = k.hashCode();
         int x = this.seed;
         int y = z + (u + x) * 989;
         // The key's hashCode enters m here through (w + m) * 953.
         m ^= (w + m) * 953 ^ (m ^ m);
         z = y ^ (y + m) * 289 - (Integer.reverseBytes(x) ^ y);
         int n = 4;

         // Runs four times. z + m < m holds when z is negative and the sum does not wrap, or z is
         // positive and the sum wraps; otherwise m grows by a rotation of z.
         do {
            if (z + m < m) {
               u ^= u - u;
            } else {
               m += Integer.rotateRight(z, u & 31) + ((this.seed | m) ^ m & 0x3C0);
            }
         } while(--n > 0);

         // Integer.toHexString prints unsigned hex without leading zeros, so the suffix is 1 to 8
         // characters long.
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 31) - u ^ m), String.valueOf(en.getValue()));
      }

      return out;
   }

   /**
    * Splits up to the first 64 characters into chunks, reading them last-to-first, so each chunk's
    * text and the chunk order are reversed; joining the list gives the reversed prefix. A chunk
    * closes after a character when bit 0 of the mixed value is 0. Null or empty input gives an
    * empty list.
    */
   public List<String> splitChunks(String input) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969953;
      int u = swapped ^ 0x29C7F3E1;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int k = 0; k < n; ++k) {
         char c = input.charAt(n - 1 - k);
         u -= (v + h) * 503 + (h + c);
         int y = 2;

         // Runs twice with y = 1 then 0; the test is a signed comparison, so a negative v + y
         // takes the first branch.
         while(y-- > 0) {
            if (v + y < 21) {
               h += v * u + h * u;
            } else {
               v += this.seed * h;
            }
         }

         h = v + u;
         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 8) + u ^ v) & 1) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      // Keeps characters after the last split, which would otherwise be dropped.
      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out;
   }

   /**
    * Splits the first 64 characters, in order, into tokens, so joining the array gives that prefix
    * back. A token closes after a character when bits 1 and 2 of the mixed value are both 0 (mask
    * 6).
    */
   public String[] splitTokens(String input) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969128;
      int u = bits ^ 0x29C7F0A8;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int k = 0; k < n; ++k) {
         char c = input.charAt(k);
         int sh = v & 31;
         // sh is v & 31 taken before v changes in this pass; h << sh discards high bits while the
         // rotation keeps them.
         int t = h + ((h << sh) - Integer.rotateRight(h, this.seed & 31));
         int d = v + v;
         h = t + d * 963;
         int g = u ^ (h << sh ^ u * v);
         u = g ^ (g ^ g) - (h + v);
         // (u + h) & 3 picks the update: cases 0 and 3 use the character c, case 1 subtracts a
         // multiple of d from h, and case 2 rehashes u.
         switch (u + h & 3) {
         case 0 -> v -= Integer.rotateLeft(v, c & 31);
         case 1 -> h -= d * 641;
         case 2 -> u ^= v + u ^ u << (h & 31);
         case 3 -> u = Integer.rotateRight(u, sh) ^ ((h | c) ^ h & 0x38D);
         default -> v -= this.seed ^ v;
         }

         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 20) + u ^ v) & 6) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Mixes two ints into one. a and b meet in x = a ^ b ^ seed, but a also enters the loop through
    * x + a and the final step through its lowest set bit, so the two arguments play different
    * roles.
    */
   public int mixPair(int a, int b) {
      int x = b ^ a ^ this.seed;
      int bits = Integer.bitCount(x);
      int h = 700969443;
      int y = bits ^ 0x29C7F1E3;

      for(int k = 0; k < 3; ++k) {
         // Three rounds with k folded in; 700969443 >> (x & 31) shifts a positive constant, so
         // that term lies between 0 and the constant.
         y = y - ((x + a) * 395 + Integer.rotateLeft(x, y & 31)) - ((x + k) * 723 + (700969443 >> (x & 31)));
      }

      // Only the low 5 bits of d are used, as the rotation distance sh.
      int d = x - (x ^ 0x29C7F1E3);
      int sh = d & 31;

      // Two passes of h += rotateLeft(h, sh); when sh is 0 each pass doubles h.
      for(int j = 0; j < 2; ++j) {
         h += Integer.rotateLeft(h, sh);
      }

      int p = d - ((Integer.lowestOneBit(a) ^ h) + (h ^ y));
      int q = y - (p * h + (Integer.reverse(p) ^ y));
      // Parsed as rotateLeft((q * p) ^ h, 26) ^ p ^ q.
      return Integer.rotateLeft(q * p ^ h, 26) ^ p ^ q;
   }

   /**
    * Returns the last index among the first 32 elements whose mixed value equals target, or -1
    * when none matches or arr is null or empty. x carries across iterations, so whether index w
    * matches depends on every element before it, not on arr[w] alone.
    */
   public int findLastIndex(int[] arr, int target) {
      int x = this.seed ^ target;
      Integer.reverse(x);
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;

      for(int w = 0; w < n; ++w) {
         int value = arr[w];
         int z = 4;

         while(z-- > 0) {
            Integer.rotateRight(x, 3);
         }

         int y = 700969859 + value;
         int t = x ^ 700969859 - value - y * 973;
         x = t ^ value + t - (y + y) * 589;
         // A match overwrites idx instead of stopping the loop, which makes the result the last
         // matching index rather than the first.
         if ((Integer.rotateLeft(700969859, 4) ^ x ^ y) == target) {
            idx = w;
         }
      }

      return idx;
   }

   /**
    * Splits like splitChunks, reading the first 64 characters last-to-first so segments hold
    * reversed text, but closes a segment when bit 2 (mask 4) of the mixed value is 0.
    */
   public String[] splitSegments(String input) {
      int v = this.seed;
      int reversed = Integer.reverse(v);
      int h = 700969061;
      int u = reversed ^ 0x29C7F065;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int k = 0; k < n; ++k) {
         char c = input.charAt(n - 1 - k);
         int t = h + (Integer.rotateLeft(v, h & 31) ^ (v ^ c));
         int y = 3;

         // Runs three times; the test reads seed and u, neither of which changes inside this loop,
         // so all three passes take the same branch.
         while(y-- > 0) {
            if ((Integer.reverseBytes(this.seed) ^ u) < 22) {
               v ^= (Integer.highestOneBit(t) ^ u) + (Integer.bitCount(t) ^ v);
            } else {
               v = t >> (v & 31) ^ t << (t & 31);
            }
         }

         h = t + (t * u ^ this.seed + u);
         u += Integer.reverseBytes(h) ^ v;
         int d = v - (u - c + Integer.rotateLeft(v, c & 31));
         // d >>> (seed & 31) is a logical shift, so the added term is non-negative whenever seed &
         // 31 is nonzero; with the initial seed 628325, seed & 31 is 5.
         v = d + (d >>> (this.seed & 31));
         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 25) + u ^ v) & 4) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Splits the first 64 characters in order, so joining the parts restores that prefix; a part
    * closes when bit 2 of (rotateLeft(h, 7) + u) ^ t is 0.
    */
   public String[] splitParts(String input) {
      int bits = Integer.bitCount(this.seed);
      int h = 700969985;
      int u = bits ^ 0x29C7F401;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int k = 0; k < n; ++k) {
         char c = input.charAt(k);
         Integer.highestOneBit(c);

         for(int j = 0; j < 3; ++j) {
         }

         int sh = u & 31;
         int r = Integer.rotateRight(h, sh);
         // Signed comparison: a rotation that is negative or at most 30 rehashes u and replaces r;
         // otherwise h is reduced.
         if (Integer.rotateRight(h, sh) <= 30) {
            u ^= (r + h) * 797;
            r = u + u - (h - h);
         } else {
            h -= (this.seed | r) ^ r & 0x17F;
         }

         int v = this.seed;
         // Parsed as ((r & 0x101) ^ (r | v)) + u * v, with v equal to seed.
         int t = (r & 0x101 ^ (r | v)) + u * v;
         h += t + h - v * t;
         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 7) + u ^ t) & 4) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Counts the first 32 items under keys made of the trimmed text plus a hex suffix of the mixed
    * value & 31, printed as "0" to "1f". Because the suffix follows the running state, equal
    * strings can fall under different keys. The LinkedHashMap keeps keys in first-seen order.
    */
   public Map<String, Integer> countOccurrences(String[] items) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969545;
      int u = bits ^ 0x29C7F249;
      int n = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> out = new LinkedHashMap<>();

      for(int w = 0; w < n; ++w) {
         String s = items[w];
         // A null item hashes as 0, the same as "".hashCode(), so null and empty strings feed the
         // state alike.
         int hc = s == null ? 0 : s.hashCode();
         int x = v - (this.seed ^ v);
         int y = 2;

         while(y-- > 0) {
            if ((this.seed + x) * 247 < y) {
               u -= x >> (x & 31) ^ x >> (hc & 31);
            } else {
               u ^= u + h ^ (h ^ u);
            }
         }

         if (Integer.rotateRight(u, hc & 31) < h) {
            h += (x + x) * 309;
            v = x - (hc + x) * 891;
         } else {
            v = x + ((x >>> (this.seed & 31)) + (x << (u & 31)));
         }

         u ^= Integer.rotateRight(u, h & 31) ^ v + v;
         h ^= (v | u) ^ v & 0x1D0;
         String raw = items[w];
         String trimmed = raw == null ? "" : raw.trim();
         // Example: item " ab " with a final mixed value of 0x3A gives 0x3A & 31 = 26, hex "1a",
         // so the key is "ab1a".
         String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 1) + u ^ v) & 31);
         int count = out.getOrDefault(key, 0);
         out.put(key, count + 1);
      }

      return out;
   }

   /**
    * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
    * 64. count also seeds u through seed ^ count, so the sequence depends on count itself, not
    * only on its length.
    */
   public List<Long> generateLongs(int count) {
      int u = this.seed ^ count;
      int bits = Integer.bitCount(u);
      int h = 700969247;
      int w = bits ^ 0x29C7F11F;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int r = n - 1 - i;
         int j = 1;

         // A single pass with j = 0.
         while(j-- > 0) {
            if ((this.seed + u) * 347 <= 12) {
               h ^= w;
            } else {
               u += (h << (h & 31)) + (u - j);
            }
         }

         int t = h + (u >>> (r & 31));
         int s = u ^ w + t;
         // w changes only when this test holds; otherwise it keeps its value from the previous
         // element.
         if ((Integer.reverseBytes(this.seed) ^ t) != s) {
            w = (s + s) * 349 * t - this.seed * t;
         }

         u = this.seed + t;
         h = w - (t + (t + u + (Integer.bitCount(t) ^ w)));
         // Packs two ints: the high word is rotateLeft(h, 31) ^ u ^ w and the low word is h. Shift
         // binds tighter than &, which binds tighter than ^; the & 4294967295L stops a negative h
         // from sign-extending and flipping all 32 high bits.
         out.add(Long.valueOf((long)(Integer.rotateLeft(h, 31) ^ u ^ w) << 32 ^ (long)h & 4294967295L));
      }

      return out;
   }

   /**
    * Hashes the first 32 longs into one long, packed like generateLongs but with a rotation of 28.
    * A null or empty array skips the loop and returns a value that depends only on seed.
    */
   public long hashLongs(long[] data) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969992;
      int u = swapped ^ 0x29C7F408;
      int n = data == null ? 0 : Math.min(data.length, 32);

      for(int i = 0; i < n; ++i) {
         long z = data[i];
         // Folds the high word into the low word; 0x0000000100000002L gives 1 ^ 2 = 3.
         int x = (int)(z ^ z >>> 32);
         int y = h + ((u + v) * 315 + ((u | x) ^ u & 0xD7));
         // y - (y - x) equals x even when the subtraction wraps, so t starts as the folded
         // element.
         int t = y - (y - x);

         for(int j = 0; j < 3; ++j) {
            u = u & 0x31E ^ (u | t) ^ (u ^ v);
            t -= this.seed ^ u;
         }

         int q = t - (v - v - ((u | v) ^ u & 0x7C));
         h = q & 0x11D ^ (q | v);
         u -= (u << (h & 31)) - ((v | v) ^ v & 0x202);
         int loops = 4;

         // Runs with loops = 4, 3, 2, 1, so u loses h shifted right by 4 down to 1.
         do {
            h += Integer.rotateLeft(v, x & 31) + (Integer.highestOneBit(x) ^ v);
            u -= h >>> (loops & 31);
         } while(--loops > 0);
      }

      return (long)(Integer.rotateLeft(h, 28) ^ v ^ u) << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Builds up to 32 ints, each from its element mixed with the running state, then
    * insertion-sorts them; the result holds these mixed values, not the original elements.
    * descending reverses the comparison, and equal values keep their order because the shift loop
    * stops on equality.
    */
   public int[] sortInsertion(int[] data, boolean descending) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969927;
      int u = bits ^ 0x29C7F3C7;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         int y = h ^ (Integer.reverse(v) ^ h) - ((u | u) ^ u & 0x300);
         int z = u + ((this.seed ^ v) - (Integer.reverse(v) ^ y));
         int t = y - ((v + z) * 453 ^ z * v);
         int s = (z ^ v) + (value + v) * 305;
         int q = s ^ ((s | s) ^ s & 0x3DD);
         h = t + ((Integer.lowestOneBit(this.seed) ^ t) + (q - v));
         u = q - Integer.rotateRight(h, v & 31);
         out[i] = Integer.rotateLeft(h, 23) + u ^ v;
      }

      // Values greater than key (smaller, when descending) move right one place and key drops into
      // the gap at j + 1. For {3, 1, 2} ascending: 1 moves before 3, giving {1, 3, 2}, then 2
      // moves before 3, giving {1, 2, 3}.
      for(int i = 1; i < n; ++i) {
         int key = out[i];

         int j;
         for(j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); --j) {
            out[j + 1] = out[j];
         }

         out[j + 1] = key;
      }

      return out;
   }

   /**
    * Splits the first 64 characters last-to-first, like splitChunks; a block closes when bit 1 of
    * the mixed value is 0.
    */
   public String[] splitBlocks(String input) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969443;
      int u = bits ^ 0x29C7F1E3;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int x = 0; x < n; ++x) {
         char c = input.charAt(n - 1 - x);
         u += (h + h) * 819 + (v - this.seed);
         int t = h ^ (u + v) * 343;
         int d;
         // When v ^ c is exactly 19, v is left alone here and d comes from a self-rotation of u
         // instead of from the character.
         if ((v ^ c) != 19) {
            int g = Integer.highestOneBit(c) ^ v;
            int s = this.seed;
            v ^= g + (v + s);
            d = (v ^ c) + (t >> (s & 31));
         } else {
            d = Integer.rotateRight(u, u & 31);
         }

         // Both branches feed into v here; t * t wraps silently on overflow.
         v = v + d - t * t;
         h = (u + u) * 285 + u * u;
         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 26) - u ^ v) & 2) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Distributes the first 64 characters, in order, over six buckets. Each character adds (u & 3)
    * + 1, between 1 and 4, to one bucket, so the buckets sum to between n and 4n; for "ab" the
    * total is between 2 and 8. Null or empty input gives six zeros.
    */
   public int[] countBuckets6(String input) {
      int v = this.seed;
      int reversed = Integer.reverse(v);
      int h = 700969722;
      int u = reversed ^ 0x29C7F2FA;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      int[] buckets = new int[6];

      for(int x = 0; x < n; ++x) {
         char c = input.charAt(x);
         Integer.rotateRight(u, v & 31);

         for(int z = 0; z < 2; ++z) {
            h -= u;
         }

         // Signed comparison with 2: any seed ^ v at most 2, including every negative value,
         // rehashes v; otherwise u absorbs the character.
         if ((this.seed ^ v) <= 2) {
            v = v ^ (Integer.rotateLeft(v, u & 31) ^ (Integer.reverseBytes(this.seed) ^ v)) ^ h * u;
         } else {
            u += u * c;
         }

         v += u - this.seed - (u + c);
         u += c ^ h ^ (v ^ h);
         h ^= Integer.highestOneBit(v) ^ h ^ u >>> (v & 31);
         // & Integer.MAX_VALUE clears the sign bit so % 6 yields 0..5; a negative operand would
         // give a negative remainder and an invalid index.
         buckets[((Integer.rotateLeft(h, 1) + u ^ v) & Integer.MAX_VALUE) % 6] += (u & 3) + 1;
      }

      return buckets;
   }

   /**
    * Same bucket scheme with seven buckets, reading characters last-to-first; the index is 0..6
    * and each character adds 1 to 4.
    */
   public int[] countBuckets7(String input) {
      int bits = Integer.bitCount(this.seed);
      int h = 700969033;
      int u = bits ^ 0x29C7F049;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      int[] buckets = new int[7];

      for(int x = 0; x < n; ++x) {
         char c = input.charAt(n - 1 - x);

         for(int j = 0; j < 2; ++j) {
            u ^= (h | h) ^ h & 0x327;
         }

         int t = h >>> (h & 31);
         int sh = u & 31;
         // Compares a rotation of t with t as signed ints; the first branch pulls the character
         // into h by subtraction, the second by addition and a multiply by 613.
         if (Integer.rotateLeft(t, sh) <= t) {
            h -= u * c;
            t -= t - t + (h >>> (c & 31));
         } else {
            h = (h + c) * 613;
         }

         int d = u - (Integer.rotateRight(t, this.seed & 31) + (t >>> sh));
         u = d & 0x308 ^ (this.seed | d);
         buckets[((Integer.rotateLeft(h, 21) + u ^ t) & Integer.MAX_VALUE) % 7] += (u & 3) + 1;
      }

      return buckets;
   }

   /**
    * Produces min(64, max(0, count)) longs packed like generateLongs, with the high word built
    * from rotateLeft(h, 16); count also enters the state through seed ^ count.
    */
   public List<Long> deriveLongs(int count) {
      int u = this.seed ^ count;
      int reversed = Integer.reverse(u);
      int h = 700969440;
      int w = reversed ^ 0x29C7F1E0;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int y = h - ((this.seed | w) ^ w & 0xFD ^ (Integer.reverse(w) ^ h));
         int j = 1;
         // Selects on the two low bits of y shifted left by seed & 31. With the initial seed
         // 628325, seed & 31 is 5, the shift clears both bits and case 0 runs; case 1 needs seed &
         // 31 of 0, and default needs 0 or 1.
         switch (y << (this.seed & 31) & 3) {
         case 0 -> u = (u ^ y) + (u ^ u);
         case 1 -> y = (y & 0xC9 ^ (y | y)) + (u ^ w);
         default -> y ^= Integer.reverseBytes(u) ^ w;
         }

         int t = u - (Integer.reverseBytes(u) ^ u);
         u = t - (Integer.reverse(this.seed) ^ t ^ Integer.rotateRight(y, y & 31));

         // A single pass; the signed test u * y > w chooses how y is rebuilt.
         while(j-- > 0) {
            if (u * y > w) {
               y = this.seed * u ^ u >> (u & 31);
            } else {
               y -= (w | u) ^ w & 0xF4;
            }
         }

         h = y - (w + u);
         long val = (long)(Integer.rotateLeft(h, 16) ^ u ^ w) << 32 ^ (long)h & 4294967295L;
         out.add(Long.valueOf(val));
      }

      return out;
   }

   /**
    * Returns the GCD of two values derived from a and b, xored with a jitter from the mixed state.
    * Each operand is |a| or |b| plus a byte of state plus 1, so both are at least 1, the Euclid
    * loop ends and the GCD is at least 1.
    */
   public long gcdLong(int a, int b) {
      int x = a ^ b ^ this.seed;
      int y = Integer.reverse(x) ^ 0x29C7F3E8;
      int z = 0x29C7F3E8 ^ x;
      if ((this.seed + z) * 843 < 19) {
         z -= x * z - Integer.rotateLeft(z, a & 31);
         x = z - z;
      } else {
         y += (x ^ a) + (z + x) * 231;
      }

      int t = y - (z + z);
      int q = x - (t - t - ((x | x) ^ x & 0x190));
      // Widening before Math.abs matters: the int Integer.MIN_VALUE has no positive int, while as
      // a long its absolute value is 2147483648.
      long aa = Math.abs((long)a) + (long)(q & 255) + 1L;
      long bb = Math.abs((long)b) + (long)(z & 255) + 1L;

      // Euclid's algorithm. For aa = 4, bb = 6 the pairs go (6, 4), (4, 2), (2, 0), leaving aa =
      // 2.
      while(bb != 0L) {
         long tmp = bb;
         bb = aa % bb;
         aa = tmp;
      }

      long coreGcd = aa;
      // Parsed as q ^ (rotateLeft(z, 18) + t).
      int jitter = q ^ Integer.rotateLeft(z, 18) + t;
      // jitter is sign-extended to long, so a negative jitter also flips the high 32 bits of the
      // result.
      return coreGcd ^ (long)jitter;
   }

   /**
    * Builds up to 32 mixed ints from the elements and the running state, then selection-sorts them
    * ascending, or descending when asked. Selection sort swaps across the array, so equal values
    * may change relative order.
    */
   public int[] selectionSortInts(int[] data, boolean descending) {
      int v = this.seed;
      int h = Integer.reverseBytes(v) ^ 0x29C7F1B4;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         int y = h + ((Integer.lowestOneBit(value) ^ h) - (value ^ 0x29C7F1B4)) ^ Integer.rotateLeft(700969396, 20);

         // Only j = 0 takes the first branch: 700969396 * j is 0 there and at least 700969396 for
         // j = 1 to 3 (times 3 it is 2102908188, still below Integer.MAX_VALUE). The other passes
         // give v = 2v - 1, 2v - 2, 2v - 3, so v ends as 8v - 11 and carries to the next element.
         for(int j = 0; j < 4; ++j) {
            if (700969396 * j < 28) {
               int t = 700969396 * v;
               y ^= t + t;
            } else {
               v += v - j;
            }
         }

         h = y + (Integer.rotateRight(v, y & 31) - (700969396 + y) * 873);
         out[i] = Integer.rotateLeft(700969396, 15) + h ^ v;
      }

      // Each pass finds the smallest (or largest) value from i onward and swaps it into position
      // i. For {3, 1, 2} ascending: 1 goes first giving {1, 3, 2}, then 2 gives {1, 2, 3}.
      for(int i = 0; i < n; ++i) {
         int best = i;

         for(int j = i + 1; j < n; ++j) {
            if (descending ? out[j] > out[best] : out[j] < out[best]) {
               best = j;
            }
         }

         int tmp = out[i];
         out[i] = out[best];
         out[best] = tmp;
      }

      return out;
   }

   /**
    * Groups up to 32 elements, read last-to-first, into buckets keyed 0..15 by the mixed state.
    * Stored entries are value ^ u, not the raw elements, and the LinkedHashMap lists buckets in
    * the order their keys first appear. Keys with no elements are absent, and null or empty input
    * gives an empty map.
    */
   public Map<Integer, List<Integer>> bucketize(int[] data) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969786;
      int u = swapped ^ 0x29C7F33A;
      int n = data == null ? 0 : Math.min(data.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();

      for(int i = 0; i < n; ++i) {
         int value = data[n - 1 - i];
         h -= v + v - (v >>> (u & 31));
         int y = v - (u * v - (v ^ v));
         v = y ^ y - u - Integer.rotateRight(h, y & 31);
         u ^= Integer.lowestOneBit(u) ^ v ^ ((u | v) ^ u & 0xDF);
         int j = 4;

         // Four rounds of coupled updates between u and h.
         do {
            u ^= (u + v) * 241 - (v + h) * 919;
            h ^= u + h;
         } while(--j > 0);

         // Clearing the sign bit keeps the remainder in 0..15.
         int key = ((Integer.rotateLeft(h, 24) + u ^ v) & Integer.MAX_VALUE) % 16;
         List<Integer> bucket = out.get(key);
         // A list is created on a key's first use, so every key present maps to a non-empty list.
         if (bucket == null) {
            bucket = new ArrayList<>();
            out.put(key, bucket);
         }

         bucket.add(Integer.valueOf(value ^ u));
      }

      return out;
   }

   /**
    * Same counting scheme as countOccurrences with its own state update: the key is the trimmed
    * text ("" for null) plus a hex suffix of the mixed value & 31, and each occurrence increments
    * its key's count in first-seen order.
    */
   public Map<String, Integer> countTrimmed(String[] items) {
      int v = this.seed;
      int reversed = Integer.reverse(v);
      int h = 700969657;
      int u = reversed ^ 0x29C7F2B9;
      int n = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> out = new LinkedHashMap<>();

      for(int i = 0; i < n; ++i) {
         String s = items[i];
         int hc = s == null ? 0 : s.hashCode();
         int y = v + h;
         int sd = this.seed;
         int t = y - (u + sd) * 901;
         // The selector ((t | sd) ^ (t & 0x2B0)) & 3 is 0 to 3, so one of the four numbered cases
         // runs.
         switch (((t | sd) ^ t & 0x2B0) & 3) {
         case 0 -> u ^= (h ^ sd) + (sd + h);
         case 1 -> t -= t * h + (t ^ u);
         case 2 -> t += (sd | h) ^ h & 0x173 ^ t * t;
         case 3 -> t -= sd * t - t * t;
         default -> h += (h + h) * 731 ^ (h + u) * 853;
         }

         int r = h ^ Integer.reverseBytes(u);
         h = r ^ (r ^ hc) - (Integer.highestOneBit(hc) ^ u);
         v = t - (this.seed ^ u);
         String raw = items[i];
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) ^ v ^ u) & 31);
         int count = out.getOrDefault(key, 0);
         out.put(key, count + 1);
      }

      return out;
   }

   /**
    * Mixes one int with seed in straight-line steps. The middle block runs only when seed * t
    * differs from d, both sides being wrapped 32-bit values.
    */
   public int mixValue(int value) {
      int x = this.seed ^ value;
      int y = Integer.reverseBytes(x) ^ 0x29C7F29E;
      int t = y + ((x + y) * 427 ^ 0x13B4B7E4);
      // Parsed as 0x29C7F29E ^ ((700969630 * x) + (x ^ 0x29C7F29E)), since * and + bind tighter
      // than ^.
      int w = 0x29C7F29E ^ 700969630 * x + (x ^ 0x29C7F29E);
      int sh = w & 31;
      int d = (w ^ value) - Integer.rotateLeft(w, sh);
      if (this.seed * t != d) {
         t -= Integer.rotateRight(t, sh) + (w ^ t);
         w ^= (this.seed + w) * 663 + (d & 0x1CA ^ (d | t));
      }

      // Parsed as (rotateLeft(w, value & 31) - (w - t)) ^ (rotateLeft(w, 28) + t).
      return Integer.rotateLeft(w, value & 31) - (w - t) ^ Integer.rotateLeft(w, 28) + t;
   }

   /**
    * Same pattern as selectionSortInts: one mixed value per element, with v and h carried between
    * elements, then a selection sort in the chosen direction.
    */
   public int[] selectionSortCopy(int[] data, boolean descending) {
      int v = this.seed;
      int reversed = Integer.reverse(v);
      int h = 700969267;
      int u = reversed ^ 0x29C7F133;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         int y = u + (u ^ value ^ Integer.rotateRight(v, v & 31));
         v += v * h - (value ^ v);
         int z = 3;

         // Three passes; each xors v * seed into y and lowers h by seed ^ h.
         while(z-- > 0) {
            int s = this.seed;
            y ^= v * s;
            h -= s ^ h;
         }

         u = y ^ (y ^ y ^ (Integer.highestOneBit(h) ^ h));
         out[i] = Integer.rotateLeft(h, 11) + u ^ v;
      }

      // Same selection sort as in selectionSortInts; equal values may be reordered.
      for(int i = 0; i < n; ++i) {
         int best = i;

         for(int j = i + 1; j < n; ++j) {
            if (descending ? out[j] > out[best] : out[j] < out[best]) {
               best = j;
            }
         }

         int tmp = out[i];
         out[i] = out[best];
         out[best] = tmp;
      }

      return out;
   }

   /**
    * Builds min(data.length, 32) ints from the running state, with u, h and v updated once per
    * element, and insertion-sorts them in the chosen direction; null gives an empty array.
    */
   public int[] insertionSortCopy(int[] data, boolean descending) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969195;
      int u = swapped ^ 0x29C7F0EB;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         int s = this.seed;
         // Parsed as u -= (v - h) ^ (h >>> (s & 31)).
         u -= v - h ^ h >>> (s & 31);
         h ^= (h + h) * 441;
         int y = v + (s + h);
         // Compares a wrapping square of u with u as signed ints.
         if (u * u < u) {
            int t = u - h * u;
            u = t - (t ^ t);
         } else {
            h -= y ^ y;
         }

         v = (u | h) ^ u & 0x14;
         out[i] = Integer.rotateLeft(h, 21) + u ^ v;
      }

      // Same insertion sort as in sortInsertion, keeping equal values in order.
      for(int i = 1; i < n; ++i) {
         int key = out[i];

         int j;
         for(j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); --j) {
            out[j + 1] = out[j];
         }

         out[j + 1] = key;
      }

      return out;
   }

   /**
    * Seven-bucket counter over the first 64 characters read last-to-first, like countBuckets7 but
    * with its own state update; each character adds 1 to 4 to bucket (mixed & MAX_VALUE) % 7.
    */
   public int[] countBuckets7Hashed(String input) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969275;
      int u = swapped ^ 0x29C7F13B;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      int[] buckets = new int[7];

      for(int i = 0; i < n; ++i) {
         char c = input.charAt(n - 1 - i);
         int j = 4;

         // Runs four times with j = 3, 2, 1, 0 in the body; v >> (seed & 31) is an arithmetic
         // shift compared with j.
         while(j-- > 0) {
            int s = this.seed;
            if (v >> (s & 31) >= j) {
               h -= s * v;
            } else {
               h += u - j;
            }
         }

         v = v + u + (h << (u & 31));
         u = (h ^ h) + (c + h);
         h += ((this.seed | h) ^ h & 0x3BB) + (u ^ v);
         buckets[((Integer.rotateLeft(h, 26) - u ^ v) & Integer.MAX_VALUE) % 7] += (u & 3) + 1;
      }

      return buckets;
   }

   /**
    * Mixes one int with seed in straight-line steps, with one update chosen by ((y + w) * 839) &
    * 3: cases 0 and 1 change z, while 2 and 3 take default and change y.
    */
   public int mixScalar(int value) {
      int x = this.seed ^ value;
      int y = x - ((0x29C7F09E ^ Integer.reverse(x) ^ x) + (x << (x & 31)));
      int r = Integer.rotateRight(y, value & 31);
      int z = r + ((y | r) ^ y & 0x1BC);
      int w = (z ^ value) + (y + y) * 489;
      switch ((y + w) * 839 & 3) {
      case 0 -> z += Integer.reverse(z) ^ w;
      case 1 -> z -= (w ^ w) + (z + value) * 579;
      default -> y += (y | value) ^ y & 0x1FC;
      }

      // y << (z & 31) drops high bits of y, and the products wrap on overflow.
      int t = (value + y) * 833 - (w + z) * 989 + (y << (z & 31));
      int scrambled = Integer.rotateLeft(z ^ (z + this.seed) * 613 + (this.seed ^ t), 26);
      return t ^ (y ^ scrambled);
   }

   /**
    * Hashes at most 16 rows of 16 columns into one long, packed with (rotateLeft(h, 4) + u) ^ v in
    * the high word and h in the low word. Null rows are skipped and rows may differ in length; v
    * stays equal to seed throughout, and a null matrix gives a value that depends only on seed.
    */
   public long hashMatrix(int[][] matrix) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969111;
      int u = swapped ^ 0x29C7F097;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = matrix[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int val = matrix[i][j];
               int z = 4;

               // Runs four times per cell.
               do {
                  if (v - v < 5) {
                     h ^= h + val;
                  } else {
                     Integer.lowestOneBit(v);
                  }
               } while(--z > 0);

               int s = this.seed;
               u = h - s;
               // val & 31 sets the rotation, so the cell value also steers how u is rotated into
               // h.
               h = Integer.rotateRight(u, val & 31) ^ ((s + u) * 635 ^ h);
            }
         }
      }

      return (long)(Integer.rotateLeft(h, 4) + u ^ v) << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Hashes the first 64 characters, in order, with the salt argument; salt and seed meet as salt
    * ^ seed for the starting x, and seed is read again in every iteration.
    */
   public int hashStringSeeded(String input, int salt) {
      int x = salt ^ this.seed;
      int reversed = Integer.reverse(x);
      int h = 700969812;
      int u = reversed ^ 0x29C7F354;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);

      for(int i = 0; i < n; ++i) {
         char c = input.charAt(i);

         // Adds rotateLeft(x, x & 31) four times, since u ^ u cancels and x does not change inside
         // this loop.
         for(int j = 0; j < 4; ++j) {
            h += u ^ u ^ Integer.rotateLeft(x, x & 31);
         }

         u -= (x + h) * 281 + c;
         int s = this.seed;
         x = u * s - (u >>> (s & 31));
         h += Integer.lowestOneBit(s) ^ x ^ u << (s & 31);
      }

      // Parsed as (rotateLeft(h, 9) + u) ^ x.
      return Integer.rotateLeft(h, 9) + u ^ x;
   }

   /**
    * Same shape as gcdLong: the GCD of |a| and |b|, each offset by a byte of mixed state plus 1 so
    * both are at least 1, then xored with a sign-extended jitter.
    */
   public long mixPairLong(int a, int b) {
      int x = a ^ b ^ this.seed;
      int y = Integer.reverse(x) ^ 0x29C7F127;
      int z = 0x29C7F127 ^ (Integer.reverseBytes(a) ^ y);
      int t = y ^ x - a;
      int q = x ^ ((z | z) ^ z & 0x2D1) + (t ^ a);
      int r = t + q;
      int loops = 3;

      // Three rounds; whether the bit-reversal of q xored with z equals q decides whether q or r
      // is adjusted.
      do {
         if ((Integer.reverse(q) ^ z) == q) {
            q -= (q | r) ^ q & 0x16;
         } else {
            r -= q >> (z & 31);
         }
      } while(--loops > 0);

      long aa = Math.abs((long)a) + (long)(q & 255) + 1L;
      long bb = Math.abs((long)b) + (long)(z & 255) + 1L;

      // Euclid's algorithm as in gcdLong; both operands are at least 1, so it ends.
      while(bb != 0L) {
         long tmp = bb;
         bb = aa % bb;
         aa = tmp;
      }

      long coreGcd = aa;
      int jitter = q ^ Integer.rotateLeft(z, 5) + r;
      return coreGcd ^ (long)jitter;
   }

   /**
    * Runs n through mixSingle of a new MixHasher2 and mixes that result with seed; after that call
    * only h and seed determine the outcome.
    */
   public int mixWithHelper(int n) {
      MixHasher2 helper = new MixHasher2();
      int h = helper.mixSingle(n);
      int x = this.seed ^ h;
      int y = Integer.bitCount(x) ^ 0x29C7F27E;
      int z = x + (Integer.highestOneBit(h) ^ x);
      int t = y * x + (x - 700969598) + (z >> (h & 31));
      int r;
      // Signed test on z - t; the first branch rebuilds y and takes r from its lowest set bit, the
      // second from y - t and a shift of z.
      if (z - t <= 1) {
         y ^= z - y;
         r = Integer.lowestOneBit(y) ^ z;
      } else {
         r = y - t ^ z >> (z & 31);
      }

      int q = 1;

      // A single pass.
      while(q-- > 0) {
         t += Integer.rotateRight(t, t & 31);
         r -= this.seed * r;
      }

      // Parsed as r ^ (rotateLeft(t, 1) - y).
      return r ^ Integer.rotateLeft(t, 1) - y;
   }

   /**
    * Produces one scrambled byte per input byte for the first 32 bytes; null gives an empty array.
    * v starts as key ^ seed, and v and u carry across bytes, with u taking in each byte, so every
    * output byte depends on the earlier input bytes too.
    */
   public byte[] scrambleBytes(byte[] data, int key) {
      int v = key ^ this.seed;
      int u = Integer.reverseBytes(v) ^ 0x29C7F324;
      int n = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[n];

      for(int i = 0; i < n; ++i) {
         byte val = data[i];

         for(int j = 0; j < 2; ++j) {
            // v >>> (v & 31) is a logical shift compared with j, which is 0 then 1.
            if (v >>> (v & 31) != j) {
               v ^= this.seed + u;
            } else {
               u += v >>> (this.seed & 31);
            }
         }

         v ^= Integer.bitCount(this.seed) ^ 0x29C7F324;
         int y = u - (Integer.rotateLeft(v, u & 31) + u * 700969764);

         for(int j = 0; j < 2; ++j) {
            y -= this.seed;
         }

         u = (y + val) * 425 + (v + y) * 37;
         // The cast keeps only the low 8 bits of the mixed int.
         byte scrambled = (byte)(Integer.rotateLeft(700969764, 14) ^ v ^ u);
         out[i] = scrambled;
      }

      return out;
   }

   /**
    * Mixes one int with seed. The do-while runs with q = 2 and then 1; when v ^ seed is at most q
    * as a signed int, u becomes v - seed, otherwise v absorbs bits of w, q and u.
    */
   public int mixTail(int value) {
      int v = this.seed ^ value;
      int bits = Integer.bitCount(v);
      int u = 700969699;
      int w = bits ^ 0x29C7F2E3;
      int q = 2;

      do {
         int s = this.seed;
         if ((v ^ s) <= q) {
            u = v - s;
         } else {
            v += (Integer.highestOneBit(w) ^ v) + (Integer.bitCount(q) ^ u);
         }
      } while(--q > 0);

      Integer.highestOneBit(w);

      for(int i = 0; i < 4; ++i) {
         Integer.bitCount(this.seed);
      }

      int tmp = w - ((u >>> (value & 31)) + (Integer.reverse(u) ^ w));
      // Parsed as ((value + tmp) * 261) ^ (rotateLeft(u, 30) - tmp).
      return (value + tmp) * 261 ^ Integer.rotateLeft(u, 30) - tmp;
   }

   /**
    * Builds up to 32 mixed ints, one per element with v, u and h carried between elements, then
    * selection-sorts them in the chosen direction.
    */
   public int[] sortSelectionAlt(int[] data, boolean descending) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969567;
      int u = swapped ^ 0x29C7F25F;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         v = (Integer.highestOneBit(v) ^ u) + ((v | u) ^ u & 0x7D);
         int y = Integer.bitCount(u) ^ u ^ h;
         switch ((v ^ v) & 3) {
         case 0 -> u ^= (y >>> (u & 31)) + ((value | u) ^ u & 0x12A);
         case 1 -> y = y & 0x3C7 ^ (y | u) ^ v - v;
         default -> v += ((u | value) ^ u & 0x2C4) + (v + y);
         }

         int d = v + v;
         h = y + d + ((u | v) ^ u & 0x2A0);
         u -= d ^ d;
         out[i] = Integer.rotateLeft(h, 30) + u ^ v;
      }

      // Same selection sort as selectionSortInts; equal values may be reordered.
      for(int i = 0; i < n; ++i) {
         int best = i;

         for(int j = i + 1; j < n; ++j) {
            if (descending ? out[j] > out[best] : out[j] < out[best]) {
               best = j;
            }
         }

         int tmp = out[i];
         out[i] = out[best];
         out[best] = tmp;
      }

      return out;
   }

   /**
    * Like hashMapKeys, rewrites each key as prefix + key + a hex suffix of the running state and
    * keeps the values, converted with String.valueOf; only the mixing differs. A null map gives an
    * empty map, a null prefix becomes empty, and colliding rewritten keys keep the later value.
    */
   public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969575;
      int u = swapped ^ 0x29C7F267;
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for(Map.Entry<String, String> en : input.entrySet()) {
         String k = String.valueOf(en.getKey());
         int hc = k.hashCode();
         v = (v + h) * 941 + (h + u);
         // The key's hash enters the state only through its lowest set bit; the key text itself
         // still appears in the output key.
         h = v - u + (Integer.lowestOneBit(hc) ^ u);

         for(int j = 0; j < 2; ++j) {
            v = v + u ^ u - this.seed;
         }

         u += u - h;
         String hashedKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) - u ^ v);
         out.put(hashedKey, String.valueOf(en.getValue()));
      }

      return out;
   }

   /**
    * Groups up to 32 elements, read in order, into buckets keyed 0..15, storing value ^ u. Unlike
    * bucketize, a TreeMap holds the buckets, so iteration runs by ascending key rather than first
    * use.
    */
   public Map<Integer, List<Integer>> bucketizeSorted(int[] data) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969451;
      int u = bits ^ 0x29C7F1EB;
      int n = data == null ? 0 : Math.min(data.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         int y = h + (h << (h & 31) ^ u + u) - ((this.seed ^ v) + (u ^ u));
         switch (((y | u) ^ y & 0x30F) & 3) {
         case 0 -> v += y + value ^ u + y;
         case 1 -> y -= Integer.rotateRight(u, y & 31) - (Integer.reverse(v) ^ u);
         default -> u += v >> (u & 31);
         }

         Integer.rotateRight(u, u & 31);

         // Three passes of the same assignment; v ends as bitCount(y) ^ u, since neither y nor u
         // changes inside the loop.
         for(int j = 0; j < 3; ++j) {
            v = Integer.bitCount(y) ^ u;
         }

         int sh = y & 31;
         int t = v ^ (y ^ u) + Integer.rotateRight(u, sh);
         // value & 31 sets the shift of t, so the element also steers h through the shift
         // distance.
         h = y - (t << (value & 31) ^ Integer.rotateRight(t, sh));
         v = t ^ (this.seed + u ^ ((h | t) ^ h & 0x334));
         int key = ((Integer.rotateLeft(h, 13) + u ^ v) & Integer.MAX_VALUE) % 16;
         List<Integer> bucket = out.get(key);
         if (bucket == null) {
            bucket = new ArrayList<>();
            out.put(key, bucket);
         }

         bucket.add(Integer.valueOf(value ^ u));
      }

      return out;
   }

   /**
    * Returns min(data.length, 32) ints, each taken from the running v, h and u after one round of
    * updates; null gives an empty array.
    */
   public int[] mixArray(int[] data) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969648;
      int u = bits ^ 0x29C7F2B0;
      int n = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int value = data[i];
         Integer.highestOneBit(this.seed);

         for(int j = 0; j < 4; ++j) {
            h ^= (v | v) ^ v & 0x34F;
         }

         int s = this.seed;
         // For negative h, >>> fills with zeros while >> fills with copies of the sign bit, so the
         // two terms differ.
         v ^= (h >>> (s & 31)) + (v ^ u);
         u -= (h >> (s & 31)) - (v >> (h & 31));
         h ^= (h + h) * 663;

         for(int j = 0; j < 2; ++j) {
            u += this.seed * h;
            v -= ((v | j) ^ v & 0xA) - (v - h);
         }

         out[i] = Integer.rotateLeft(h, 23) ^ v ^ u;
      }

      return out;
   }

   /**
    * Hashes up to 16 rows of 16 columns into one long, packed with (rotateLeft(h, 10) - u) ^ v in
    * the high word and h in the low word; null rows are skipped.
    */
   public long hashMatrixPairs(int[][] data) {
      int v = this.seed;
      int swapped = Integer.reverseBytes(v);
      int h = 700969306;
      int u = swapped ^ 0x29C7F15A;
      int rows = data == null ? 0 : Math.min(data.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = data[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int val = data[i][j];
               int y;
               // v - val may wrap, so the test is on the 32-bit difference; the first branch also
               // folds the cell into h.
               if (v - val <= val) {
                  y = v - (v + v);
                  h ^= (u + val) * 569;
               } else {
                  y = v ^ Integer.bitCount(h);
               }

               int t = u - ((u + val) * 643 - (h ^ u));
               v = y + (Integer.rotateRight(h, val & 31) - ((t | h) ^ t & 0x32C));
               u = t - (v + t);
               h -= (u | h) ^ u & 0x9D;
            }
         }
      }

      return (long)(Integer.rotateLeft(h, 10) - u ^ v) << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Hashes the first 64 characters in order with the salt argument, starting from salt ^ seed.
    */
   public int hashStringMix(String input, int salt) {
      int x = salt ^ this.seed;
      int reversed = Integer.reverse(x);
      int h = 700969718;
      int u = reversed ^ 0x29C7F2F6;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);

      for(int i = 0; i < n; ++i) {
         char c = input.charAt(i);
         int y = x - u;
         int z = h ^ u >> (y & 31);
         int s = this.seed;
         // Compares a masked mix of y and seed with the character code (0 to 65535) as signed
         // ints; a negative left side always takes the else branch.
         if (((y | s) ^ y & 0x3AA) >= c) {
            u = y + c ^ z - c;
         } else {
            y -= z + u;
         }

         int t = (y + c) * 79;
         h = z - ((u >>> (c & 31)) + (t << (s & 31)));
         x = t + (t + t ^ ((t | u) ^ t & 0x87));
      }

      // Parsed as (rotateLeft(h, 18) + u) ^ x.
      return Integer.rotateLeft(h, 18) + u ^ x;
   }

   /**
    * Five-bucket counter over the first 64 characters read last-to-first; each adds 1 to 4 to
    * bucket (mixed & MAX_VALUE) % 5.
    */
   public int[] countBuckets5(String input) {
      int v = this.seed;
      int bits = Integer.bitCount(v);
      int h = 700969055;
      int u = bits ^ 0x29C7F05F;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      int[] buckets = new int[5];

      for(int i = 0; i < n; ++i) {
         char c = input.charAt(n - 1 - i);
         int y = 4;

         // Runs four times with y = 4, 3, 2, 1, which set the rotation of h.
         do {
            v += (h + u) * 211 ^ ((h | c) ^ h & 0xA2);
            u = u & 0x289 ^ (u | h) ^ Integer.rotateRight(h, y & 31);
         } while(--y > 0);

         int t = h - u ^ (u ^ h);
         u = (t ^ (Integer.rotateRight(h, c & 31) ^ (t ^ c))) + c;
         // Taken only when the wrapped (u + u) * 935 equals the character code exactly.
         if ((u + u) * 935 == c) {
            int d = u * c - ((c | u) ^ u & 0x13);
            h = d + (u + d ^ u - u);
         } else {
            v += h * v;
         }

         buckets[((Integer.rotateLeft(h, 19) + u ^ v) & Integer.MAX_VALUE) % 5] += (u & 3) + 1;
      }

      return buckets;
   }

   /**
    * Splits the first 64 characters in order into words, closing one when bit 1 of rotateLeft(h,
    * 11) ^ v ^ u is 0; joining the array restores the prefix.
    */
   public String[] splitWords(String input) {
      int v = this.seed;
      int reversed = Integer.reverse(v);
      int h = 700969569;
      int u = reversed ^ 0x29C7F261;
      if (input == null) {
         input = "";
      }

      int n = Math.min(input.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      for(int x = 0; x < n; ++x) {
         char c = input.charAt(x);
         if ((h ^ h) >= 17) {
            h = v - h + (Integer.bitCount(u) ^ v);
         } else {
            v -= (u + 1) * 963 ^ ((u | v) ^ u & 0x1FE);
         }

         int y = v - ((u | c) ^ u & 0x299);
         h ^= Integer.rotateLeft(y, this.seed & 31) - h * u;
         int t = y + this.seed * y;
         // u rotated by h & 31 and masked to 0..3 picks among the three numbered cases and
         // default.
         switch (Integer.rotateLeft(u, h & 31) & 3) {
         case 0 -> {
            int s = this.seed;
            u += s * u ^ u >> (s & 31);
         }
         case 1 -> t -= Integer.reverseBytes(t) ^ u;
         case 2 -> t += t * u ^ ((u | t) ^ u & 0x28D);
         default -> h -= u * u;
         }

         // t - (t - h) wraps back to h, so v takes h's value.
         v = t - (t - h);
         sb = sb.append(c);
         if (((Integer.rotateLeft(h, 11) ^ v ^ u) & 2) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
         }
      }

      // Keeps the final partial word.
      if (sb.length() > 0) {
         out.add(sb.toString());
      }

      return out.toArray(new String[out.size()]);
   }
}
