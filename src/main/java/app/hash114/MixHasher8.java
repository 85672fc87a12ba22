/*
 * Deterministic int mixing routines that turn strings, arrays, int matrices and string maps into
 * int or long hashes, packed longs, printable strings, split pieces, scaled doubles, histograms,
 * buckets, index searches and sorted mixed values. Every method starts from the public seed field
 * plus its own constants, keeps its working state in local words updated per element with shifts,
 * rotations, wrapping multiplies and branches, and derives its output from those words. No method
 * writes a field. Results therefore depend only on the arguments and the seed at call time, calls
 * may come in any order, and changing seed changes later outputs. Inputs are capped: strings at
 * their first 64 chars, arrays at 32 entries and matrices at 16 by 16, and null inputs give empty
 * results or a value fixed by the other arguments.
 */
package app.hash114;

import app.hash134.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Bounded bit-mixing transforms over strings, arrays and maps, keyed by seed.
public final class MixHasher8 {
   /**
    * Not final, and read by every method, often several times per step; assigning a new value
    * changes the results of all later calls.
    */
   public int seed = 852225;
   /**
    * Set once by the constructor; hashStringIndex has a parameter with the same name that shadows
    * it.
    */
   public final long key;

   public MixHasher8() {
      this.key = 195221757L;
   }

   /**
    * Hashes up to the first 64 chars of s under k. h starts from k XOR seed and r from its
    * byte-reversed form, so a null or empty s returns a value fixed by k and seed alone.
    */
   public int hashStringSeeded(String s, int k) {
      int h = k ^ this.seed;
      int rev = Integer.reverseBytes(h);
      int b = 195222195;
      int r = rev ^ 0xba2dab3;
      int m = Math.min(s == null?0:s.length(), 64);

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         Integer.highestOneBit(b - (h * h - (b + c)));
         int mix = this.seed;
         b = (h + r) * 51;
         int t = h + (r - mix - (b + mix) * 739);
         h = t - ((t ^ c) + ((b | b) ^ b & 0x255));
         // The low two bits of h * r pick one of four updates for each char, so a change to one
         // char alters the branch path and all later state.
         switch(h * r & 3) {
         case 0:
            r = (b + b) * 441;
            break;
         case 1:
            r += (mix ^ h) + (h >> (b & 31));
            break;
         case 2:
            r += Integer.rotateLeft(b, c & 31);
            break;
         default:
            b += c + r;
         }

         // Three extra rounds per char feed h's top set bit into b and fold b back into r;
         // highestOneBit gives 0 when h is 0.
         for(int z = 0; z < 3; ++z) {
            b += Integer.highestOneBit(h) ^ r;
            r = (r + b) * 469;
         }
      }

      // Precedence groups this as (rotateLeft(b, 4) - r) ^ h.
      return Integer.rotateLeft(b, 4) - r ^ h;
   }

   /**
    * Returns min(64, max(0, seedMaybe)) longs, so the argument is both a count and part of the
    * starting state: -3 gives an empty list, 5 gives five values and 1000 gives 64.
    */
   public List<Long> longsFromSeed(int seedMaybe) {
      int h = this.seed ^ seedMaybe;
      int r = Integer.reverse(h);
      int b = 195222039;
      r ^= 0xba2da17;
      List<Long> out = new ArrayList();
      int max = Math.max(0, seedMaybe);
      int limit = Math.min(64, max);

      for(int i = 0; i < limit; ++i) {
         // Two rounds per element; h -= h - r leaves h equal to r after each round.
         for(int z = 2; z > 0; --z) {
            r -= Integer.reverseBytes(r) ^ r;
            h -= h - r;
         }

         int t = b - (r * h ^ ((b | i) ^ b & 0x2fd));
         h = Integer.lowestOneBit(h) ^ t ^ t >> (t & 31);
         // u is h ^ h, which is 0, so r reduces to t with the bits of 0x35 cleared.
         int u = h ^ h;
         r = u ^ ((t | u) ^ t & 0x35);
         b = t + (Integer.lowestOneBit(i) ^ t);
         long v = (long)(Integer.rotateLeft(b, 7) + r ^ h);
         // Packs two ints into one long: the shift keeps only v's low 32 bits, in the high half,
         // and b masked to 32 unsigned bits fills the low half. For example, v = 1 and b = -1 give
         // 0x1FFFFFFFF.
         out.add(Long.valueOf(v << 32 ^ (long)b & 4294967295L));
      }

      return out;
   }

   /**
    * Cuts the first 64 chars of s into consecutive pieces and closes a piece after any char where
    * the mixed value's low bit is 0. Joined, the pieces give back those chars in order, and no
    * piece is empty.
    */
   public List<String> splitByParity(String s) {
      int b = this.seed;
      int h = 195222633;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dc69;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int t = r + ((r >> (b & 31)) - ((h | h) ^ h & 0x182));
         int u = h ^ (t + h) * 347 + Integer.rotateRight(h, this.seed & 31);
         r = t + (((t | b) ^ t & 7) + (t >>> (t & 31)));

         // Four rounds fold r and seed into b and b into u before u drives the new b and h.
         for(int z = 0; z < 4; ++z) {
            b ^= r - this.seed - (r + b);
            u ^= b - u;
         }

         int w = u + c;
         int sh = u & 31;
         b -= w - (u << sh);
         h = u - (w ^ b >> sh);
         cur = cur.append(c);
         // A zero low bit ends the current piece after c, so c is always the last char of the
         // piece it closes.
         if (((Integer.rotateLeft(h, 8) ^ b ^ r) & 1) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      // Keeps trailing chars that no cut closed; for null or empty s the list stays empty.
      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out;
   }

   /**
    * Maps the first 32 bytes of data to the same number of output bytes. Each depends on its input
    * byte, on earlier bytes through the carried h, r and b, and on k and seed; null data gives an
    * empty array.
    */
   public byte[] transformBytes(byte[] data, int k) {
      int h = k ^ this.seed;
      int r = Integer.reverse(h);
      int b = 195222675;
      r ^= 0xba2dc93;
      int len = data == null?0:Math.min(data.length, 32);
      byte[] out = new byte[len];

      for(int i = 0; i < len; ++i) {
         // Bytes are sign-extended on read, so 0xFF enters as -1, which changes the reversal and
         // OR below.
         int c = data[i];
         r ^= Integer.reverse(c);
         int t = b ^ ((h | c) ^ h & 0x33);
         h ^= (t | t) ^ t & 0x110;
         int u = t ^ Integer.bitCount(h) ^ (h ^ r);

         // With j = 1 the test u > u is false, so the first round always updates r; with j = 0 it
         // becomes 0 > u, true only for negative u.
         for(int j = 1; j >= 0; --j) {
            if (u * j > u) {
               u = (h + c) * 247 - (Integer.reverse(this.seed) ^ r);
            } else {
               r = u - r - (h + u) * 107;
            }
         }

         b = u + ((Integer.reverse(u) ^ u) + (this.seed + h));
         int n = Integer.rotateLeft(b, 13);
         n += r;
         // The cast keeps only the low 8 bits of n ^ h.
         out[i] = (byte)(n ^ h);
      }

      return out;
   }

   /**
    * Counts tagged tokens from the first 32 entries. Each key is the trimmed token, with null
    * becoming "", followed by a hex tag taken from the running state, so the same token can land
    * under different keys at different positions.
    */
   public Map<String, Integer> countTokens(String[] arr) {
      int b = this.seed;
      int h = 195222635;
      int r = Integer.reverse(b);
      r ^= 0xba2dc6b;
      int len = arr == null?0:Math.min(arr.length, 32);
      Map<String, Integer> freq = new LinkedHashMap();

      for(int i = 0; i < len; ++i) {
         String t = arr[i];
         // A null entry adds hash 0 to the state instead of failing.
         int hash = t == null?0:t.hashCode();
         Integer.lowestOneBit(h);

         for(int z = 0; z < 4; ++z) {
            b ^= h ^ h ^ (Integer.highestOneBit(b) ^ r);
         }

         h ^= (r ^ h) - h * h;
         r = b + b;
         b ^= hash ^ h ^ b - this.seed;
         String key = arr[i];
         key = key == null?"":key.trim();
         // Masking limits the tag to 0..31, written in lower-case hex without padding; for
         // example, token " ab " with masked value 26 gives key "ab1a".
         key = key + Integer.toHexString((Integer.rotateLeft(h, 4) ^ b ^ r) & 31);
         Integer cur = freq.get(key);
         // The first sighting stores 1 and later ones store the old count plus 1. The
         // LinkedHashMap keeps keys in first-seen order, and a repeat put does not move a key.
         if (cur == null) {
            cur = Integer.valueOf(1);
         } else {
            cur = Integer.valueOf(1 + cur.intValue());
         }

         freq.put(key, cur);
      }

      return freq;
   }

   /**
    * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by 1 + |r|. Both
    * numbers come from state mixed with the low 32 raw bits of the values seen so far; zeros keep
    * their sign and NaN stays NaN.
    */
   public double[] scaleDoubles(double[] arr) {
      int b = this.seed;
      int h = 195222189;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2daad;
      int len = arr == null?0:Math.min(arr.length, 32);
      double[] out = new double[len];

      for(int i = 0; i < len; ++i) {
         double d = arr[i];
         long bits = Double.doubleToLongBits(d);
         // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values that differ only
         // in their high bits feed the same m.
         int m = (int)bits;
         int t = (b + h) * 165 + (b ^ m);
         Integer.lowestOneBit(h);
         Integer.rotateLeft(r, m & 31);

         // r is not changed inside the loop, so h ends as seed + r however many times the body
         // runs.
         for(int zz = 0; zz < 3; ++zz) {
            h = this.seed + r;
         }

         b = t - (Integer.bitCount(h) ^ t);
         r -= (Integer.lowestOneBit(b) ^ r) - (h - r);
         // The masked value is 0..127, so scale runs from 1.0 to 128.0; for example, a masked
         // value of 5 gives 6.0.
         double scale = 1.0D + (double)((Integer.rotateLeft(h, 2) - r ^ b) & 127);
         // The divisor is at least 1, so the result is at most 128 times d in size; it leaves the
         // double range only when d is already very large.
         out[i] = d * scale / (1.0D + Math.abs((double)r));
      }

      return out;
   }

   /**
    * Produces one printable char for each of the first 64 chars of s. The chars are visited from
    * the last of those back to the first, so the output follows reversed input order.
    */
   public String reverseMix(String s) {
      int b = this.seed;
      int h = 195222248;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dae8;
      int m = Math.min(s == null?0:s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         // For s = "abc", m is 3 and chars arrive as c, b, a. For longer strings the first 64
         // chars are reversed, not the last 64.
         char c = s.charAt(m - 1 - i);
         int t = r - (r ^ b);
         // h - h is 0, so h becomes 2 * b before the branch.
         h = b + b + (h - h);
         int tmp;
         // Compares h squared, which wraps and may be negative, with the char code to pick one of
         // two ways to form tmp.
         if (h * h >= c) {
            tmp = t ^ (b ^ h) + ((this.seed | t) ^ t & 0x131);
            h -= (tmp | tmp) ^ tmp & 0x319;
         } else {
            tmp = t ^ h - c - (t + c) * 885;
         }

         int sh = h & 31;
         r = tmp - (Integer.rotateLeft(tmp, sh) + (h + b) * 45);
         int w = b + ((b >> (r & 31)) + (h << (b & 31)));
         Integer.rotateLeft(h, sh);

         for(int z = 0; z < 3; ++z) {
            w ^= r >> (w & 31);
         }

         b = w - (w * r - c * w);
         // Takes 6 bits (0..63) and adds 32, giving chars from space (32) to '_' (95).
         out.append((char)(((Integer.rotateLeft(h, 6) ^ b ^ r) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Splits the reversed first 64 chars of s, cutting after a char when bits 0 and 2 of the mixed
    * value are both zero. Joined, the pieces give the reversed text in order.
    */
   public String[] splitWords(String s) {
      int b = this.seed;
      int h = 195222191;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2daaf;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         // Holds the two values the loop below folds into h: b shifted by seed's low 5 bits, and h
         // mixed with c.
         int[] parts = new int[2];
         char c = s.charAt(m - 1 - i);
         int t = b & 0x85 ^ (b | c);
         b = t + ((h + h) * 255 - (t + r));
         int u = r ^ (Integer.bitCount(b) ^ b) - (Integer.reverseBytes(b) ^ h);
         h ^= h << (u & 31);
         parts[0] = b << (this.seed & 31);
         parts[1] = h ^ c;

         for(int j = 0; j < 2; ++j) {
            h = h - parts[j] - h * b;
         }

         r = u - (this.seed + h);

         for(int z = 0; z < 4; ++z) {
            int p = this.seed;
            b = b - (r + p) * 119 + (p + r);
         }

         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 23) - r ^ b) & 5) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      // The array is sized to the piece count, so empty input gives a zero-length array.
      return out.toArray(new String[out.size()]);
   }

   /**
    * Uses the same count rule as longsFromSeed, min(64, max(0, nMaybe)) entries, with nMaybe also
    * XORed into the starting h; nMaybe = 0 returns an empty list.
    */
   public List<Long> longsFromCount(int nMaybe) {
      int h = this.seed ^ nMaybe;
      int r = Integer.reverse(h);
      int b = 195222067;
      r ^= 0xba2da33;
      List<Long> out = new ArrayList();
      int max = Math.max(0, nMaybe);
      int limit = Math.min(64, max);

      for(int i = 0; i < limit; ++i) {
         int t = r - ((Integer.bitCount(this.seed) ^ h) - (h - h));
         int u = t - (t + b) * 321 ^ (b ^ Integer.highestOneBit(b));
         int p = this.seed;
         r = u - (Integer.reverseBytes(p) ^ h ^ h >> (p & 31));
         int sh = r & 31;
         // The shift amount is i & 31, so positions from 32 on would reuse shifts 0, 1 and so on.
         b = (r << (i & 31)) - Integer.rotateLeft(h, sh);
         Integer.lowestOneBit(b);

         for(int z = 0; z < 3; ++z) {
            h ^= (b | b) ^ b & 0x1b6;
         }

         // The low two bits of h, rotated right by seed's low 5 bits, select one of four
         // adjustments to b or h.
         switch(Integer.rotateRight(h, this.seed & 31) & 3) {
         case 0:
            b -= (this.seed | r) ^ r & 0x39a ^ (b ^ this.seed);
            break;
         case 1:
            b -= (this.seed + b) * 871;
            break;
         case 2:
            h -= b * r;
            break;
         case 3:
            b -= (b >>> sh) - (h ^ h);
            break;
         default:
            b += (r ^ b) + (r ^ i);
         }

         // Packs the mixed word over b as longsFromSeed does, with a rotation of 4 instead of 7.
         long v = (long)(Integer.rotateLeft(b, 4) + r ^ h);
         out.add(Long.valueOf(v << 32 ^ (long)b & 4294967295L));
      }

      return out;
   }

   /**
    * Hashes up to 64 chars with starting state from the parameter key XOR seed; the field named
    * key is not read here.
    */
   public int hashStringIndex(String s, int key) {
      int b = key ^ this.seed;
      // r starts as the count of set bits in b, a value from 0 to 32, before the constant is XORed
      // in.
      int r = Integer.bitCount(b);
      int acc = 195222703;
      r ^= 0xba2dcaf;
      int m = Math.min(s == null?0:s.length(), 64);

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int p = this.seed;
         int t = acc - (acc * b ^ ((b | p) ^ b & 0x314));
         // (r + b) & 3 picks which word (r, b or t) is adjusted, so the choice changes which state
         // carries over.
         switch(r + b & 3) {
         case 0:
            r ^= p + r;
            break;
         case 1:
            b -= (r | r) ^ r & 0xb6;
            break;
         case 2:
            t -= Integer.reverse(p) ^ b ^ this.seed * r;
            break;
         default:
            t ^= (b + c) * 667 - (t - p);
         }

         int nb = b + ((this.seed ^ r) + b * r);
         r = (r + c) * 865;
         acc = t + (Integer.lowestOneBit(nb) ^ nb);
         // Each step ends by folding the new acc, rotated by r's low 5 bits, together with the
         // char into b, which ties every step to the one before.
         b = nb ^ Integer.rotateRight(acc, r & 31) - (nb - c);
      }

      return Integer.rotateLeft(acc, 23) - r ^ b;
   }

   /**
    * Returns one long per input int, at most 32. Each is the XOR of the packed values of all steps
    * so far, so out[i] ^ out[i-1] is the packed value of step i.
    */
   public long[] cumulativeLongs(int[] arr) {
      int b = this.seed;
      int h = 195221957;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2d9c5;
      int len = arr == null?0:Math.min(arr.length, 32);
      long[] out = new long[len];
      long acc = 0L;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int p = this.seed;
         int t = r + (r << (p & 31) ^ h - r);
         b ^= h - p ^ h - p;
         // The extra subtraction on b happens only when b, rotated right by seed's low 5 bits, has
         // its two low bits clear.
         if ((Integer.rotateRight(b, p & 31) & 3) == 0) {
            b -= t >>> (v & 31) ^ Integer.rotateLeft(h, this.seed & 31);
         }

         r = b ^ h;
         h -= b - this.seed + v * r;

         for(int z = 0; z < 4; ++z) {
            // r * h wraps, so which branch each of the four rounds takes depends on the wrapped
            // product.
            if (r * h > r) {
               r += (b | b) ^ b & 0xfc;
            } else {
               b += b >>> (b & 31);
            }
         }

         int mix = Integer.rotateLeft(h, 31) ^ b ^ r;
         // mix fills the high 32 bits and h, masked as unsigned, fills the low 32.
         long add = (long)mix << 32 ^ (long)h & 4294967295L;
         acc ^= add;
         out[i] = acc;
      }

      return out;
   }

   /**
    * Mixes one int with seed; the do-while body runs four times, as loop counts 4, 3, 2 and 1.
    */
   public int mixInt(int x) {
      int h = this.seed ^ x;
      // Precedence groups this as ((bitCount(h) ^ constant) | h) ^ (h & 0x302).
      int r = (Integer.bitCount(h) ^ 0xba2dc53 | h) ^ h & 0x302;
      int t = r + (((this.seed | r) ^ r & 0x31b) - (195222611 + x) * 985);
      int v = x & 31;
      // v is x's low 5 bits and sets the constant's rotation here and in every round, so it stays
      // fixed for the whole call.
      int u = t ^ Integer.rotateRight(195222611, v) - (t - x);
      int loop = 4;

      do {
         int w = h ^ Integer.rotateRight(195222611, v) + (this.seed + h) * 93;
         h = w ^ (u + 195222611 ^ w * u);
      } while(--loop > 0);

      return h ^ Integer.rotateLeft(195222611, 20) - u;
   }

   /**
    * Builds a new map in the input's iteration order. Each key is key + original key + a hex tag
    * from the running state, and each value is String.valueOf of the old value. A null map gives
    * an empty map and a null prefix counts as "".
    */
   public Map<String, String> prefixMapKeys(Map<String, String> m, String key) {
      int b = this.seed;
      int r = Integer.bitCount(b);
      int h = 195222075;
      r ^= 0xba2da3b;
      Map<String, String> out = new LinkedHashMap();
      if (m == null) {
         return out;
      } else {
         key = key == null?"":key;

         for(Map.Entry<String, String> kv : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that entry still gets a
            // key; values are converted the same way below.
            String k = String.valueOf(kv.getKey());
            int kh = k.hashCode();

            // Four rounds, j from 3 down to 0; each either raises h or reshapes b, depending on a
            // signed compare against j.
            for(int j = 3; j >= 0; --j) {
               if ((Integer.reverse(r) ^ b) <= j) {
                  h += b - this.seed;
               } else {
                  b = (b & 0xf2 ^ (b | h)) + Integer.rotateRight(h, r & 31);
               }
            }

            int t = Integer.bitCount(this.seed) ^ b;
            h ^= Integer.rotateRight(h, h & 31) + ((t | kh) ^ t & 0x254);

            for(int z = 2; z > 0; --z) {
               t -= (h >> (kh & 31)) - (Integer.highestOneBit(this.seed) ^ b);
               h = (b | b) ^ b & 0x203;
            }

            r = t + (b * h + (b >> (t & 31)));
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the result has fewer entries than m.
            out.put(key + k + Integer.toHexString(Integer.rotateLeft(h, 18) + r ^ b), String.valueOf(kv.getValue()));
         }

         return out;
      }
   }

   /**
    * Splits the first 64 chars in order, closing a piece after a char when the mixed value's low
    * bit is 0; leftover chars form the last piece.
    */
   public String[] splitRuns(String s) {
      int b = this.seed;
      int h = 195222067;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2da33;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int t = r ^ this.seed ^ h - c;
         r = (Integer.bitCount(t) ^ t) + (b >> (b & 31));

         for(int v = 1; v >= 0; --v) {
            int p = this.seed;
            // A signed compare whose outcome depends on which bits the shift pushes into the sign
            // position.
            if (t << (p & 31) <= t) {
               r ^= (r ^ c) - (p ^ t);
            } else {
               b = t + v ^ Integer.rotateLeft(t, p & 31);
            }
         }

         for(int z = 0; z < 3; ++z) {
            // t - b != t is the same as b != 0: a nonzero b resets r to b + c, and a zero b is
            // remixed instead.
            if (t - b != t) {
               r = b + c;
            } else {
               b ^= (t + r) * 557;
            }
         }

         h = t - this.seed ^ r - c;
         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 2) ^ b ^ r) & 1) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Returns the last index among the first 32 entries whose mixed output equals target, or -1 if
    * none matches; a later match overwrites an earlier one. target also seeds h, so a different
    * target changes every output.
    */
   public int indexOfMatch(int[] arr, int target) {
      int h = this.seed ^ target;
      int r = Integer.reverseBytes(h);
      int b = 195222750;
      r ^= 0xba2dcde;
      int len = arr == null?0:Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int p = this.seed;
         int t = h - (r << (v & 31)) + r * p;
         int u = r + t;
         // The low two bits of u = r + t pick one of four updates to t or r.
         switch(u & 3) {
         case 0:
            t -= p ^ t ^ t + t;
            break;
         case 1:
            r ^= u * 923 - b * b;
            break;
         case 2:
            t -= Integer.rotateLeft(t, r & 31) - (b - b);
            break;
         case 3:
            t ^= t - p;
            break;
         default:
            r ^= b;
         }

         h = t + (t >> (this.seed & 31) ^ ((r | t) ^ r & 0x313));
         // b folds in v's bits and its highest set bit, so later outputs depend on every earlier
         // element.
         b -= ((b | v) ^ b & 0x5c) + (Integer.highestOneBit(v) ^ b);
         int out = Integer.rotateLeft(b, 30) ^ h ^ r;
         if (out == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Works like prefixMapKeys: keys become key + original key + a hex tag, values become strings,
    * input order is kept, a null map gives an empty map and colliding keys overwrite. Its state is
    * only b and h.
    */
   public Map<String, String> hashMapKeys(Map<String, String> m, String key) {
      int b = this.seed;
      int h = Integer.reverseBytes(b);
      h ^= 0xba2dac8;
      Map<String, String> out = new LinkedHashMap();
      if (m == null) {
         return out;
      } else {
         key = key == null?"":key;

         for(Map.Entry<String, String> kv : m.entrySet()) {
            String k = String.valueOf(kv.getKey());
            int kh = k.hashCode();

            // Four rounds, j from 4 to 1. When b - j > j (a signed, wrapping compare), h is
            // lowered by a shifted constant; otherwise h ^= constant ^ h sets h to the constant.
            for(int j = 4; j > 0; --j) {
               if (b - j > j) {
                  h -= 195222216 << (this.seed & 31);
               } else {
                  h ^= 0xba2dac8 ^ h;
               }
            }

            int t = h + (Integer.lowestOneBit(this.seed) ^ b);
            // kh, the String hashCode of the key text, enters the state only here, through b.
            b = b + ((kh | b) ^ b & 0x141) + 195222216 ^ t << 8;
            h = t ^ 0xba2dac8 ^ (Integer.reverseBytes(b) ^ t);
            out.put(key + k + Integer.toHexString(Integer.rotateLeft(195222216, 27) + h ^ b), String.valueOf(kv.getValue()));
         }

         return out;
      }
   }

   /**
    * Splits the reversed first 64 chars, cutting after a char when bit 2 of the mixed value is 0.
    */
   public String[] splitBoundaries(String s) {
      int b = this.seed;
      int h = 195222341;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2db45;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(m - 1 - i);
         // A signed compare of b + h, which may wrap, against r picks whether r or h is updated.
         if (b + h > r) {
            r ^= (r + b) * 499 ^ ((this.seed | b) ^ b & 0x191);
         } else {
            h -= b ^ r;
         }

         int t = r ^ (h + h) * 465;
         h ^= (h | b) ^ h & 0x20f ^ (h ^ h);
         b = b & 0x1de ^ (b | t);
         Integer.reverse(h);

         // t and h do not change in the loop, so this adds 4 * (t - h) to b with wrapping.
         for(int z = 0; z < 4; ++z) {
            b += t - h;
         }

         r = (h | c) ^ h & 0x8a;
         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 3) + r ^ b) & 4) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Makes one mixed int per input element, at most 32, each depending on that element and all
    * earlier ones, then sorts those values. The result is a permutation of the mixed values, not
    * of arr.
    */
   public int[] sortIntsFlagged(int[] arr, boolean asc) {
      int h = this.seed;
      Integer.bitCount(h);
      int len = arr == null?0:Math.min(arr.length, 32);
      int[] out = new int[len];
      int s = 195222739;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int t;
         int j = 3;

         // The body runs twice (j = 3, then 2), and t depends only on h.
         do {
            t = (h + h) * 573 + (Integer.reverseBytes(h) ^ h) ^ (Integer.reverseBytes(h) ^ h);
         } while(--j > 0);

         int u = (t + s) * 453 + (((s | v) ^ s & 0x93) + Integer.rotateRight(s, this.seed & 31));
         h ^= (s + s) * 425 + (Integer.reverseBytes(u) ^ h);
         // s carries v * u to the next element, which is how earlier elements affect later
         // outputs.
         s -= v * u;
         Integer.bitCount(this.seed);

         for(int z = 0; z < 3; ++z) {
            int p = this.seed;
            u += (u + p) * 675 + (h >> (p & 31));
         }

         out[i] = Integer.rotateLeft(s, 5) ^ h ^ u;
      }

      // insertion sort, descending when asc is set
      for(int i = 1; i < out.length; ++i) {
         int pivot = out[i];
         int j = i - 1;

         // The strict compare stops at equal values, so equal elements keep their order. With asc
         // false, larger values shift right, giving ascending order.
         while(j >= 0 && (asc?out[j] < pivot:out[j] > pivot)) {
            out[j + 1] = out[j];
            --j;
         }

         out[j + 1] = pivot;
      }

      return out;
   }

   /**
    * Uses the same search rule as indexOfMatch: the last i whose mixed output equals target, else
    * -1.
    */
   public int findBucketIndex(int[] arr, int target) {
      int h = this.seed ^ target;
      int r = Integer.reverse(h);
      int b = 195222030;
      r ^= 0xba2da0e;
      int len = arr == null?0:Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];

         for(int j = 0; j < 3; ++j) {
            // Three rounds of r += r * r with wrapping: r = 1 becomes 2, 6, then 42; r = -1
            // becomes 0 and stays there.
            r += r * r;
         }

         int t = h + ((h | h) ^ h & 0x107);

         for(int k = 1; k > 0; --k) {
            r -= (Integer.lowestOneBit(this.seed) ^ r) + ((t | t) ^ t & 0x16c);
            b -= Integer.reverse(r) ^ t;
         }

         // b -= b - t leaves b equal to t.
         b -= b - t;
         h = (t + this.seed) * 91;
         int out = Integer.rotateLeft(b, 25) + r ^ h;
         if (out == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Hashes up to 16 rows by 16 columns into a long, reading each row from its last in-range
    * column back to the first and skipping null rows. The high half mixes the three words and the
    * low half is h.
    */
   public long hashMatrix(int[][] m) {
      int b = this.seed;
      int h = 195221801;
      int r = Integer.reverse(b);
      r ^= 0xba2d929;
      int rows = m == null?0:Math.min(m.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = m[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               // cols is capped, so for a row 20 long, j = 0 reads index 15, not 19.
               int v = m[i][cols - 1 - j];
               int a = this.seed + b;
               r = a ^ ((b | a) ^ b & 0x37d);
               h += (Integer.lowestOneBit(r) ^ b) - (r + h);
               int loop = 2;

               while(loop > 0) {
                  h ^= Integer.rotateRight(h, r & 31);
                  // r ^ r is 0, so b is zeroed in each pass before the four rounds below rebuild
                  // it.
                  b = r ^ r;
                  --loop;
               }

               int temp = 4;

               while(temp > 0) {
                  // Each of the four rounds either adds a shifted h into b or lowers r, depending
                  // on whether h * b equals 27.
                  if (h * b != 27) {
                     b += (h << (v & 31)) - (Integer.bitCount(h) ^ h);
                  } else {
                     r -= h + b;
                  }

                  --temp;
               }
            }
         }
      }

      long hh = (long)(Integer.rotateLeft(h, 21) ^ b ^ r);
      return hh << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Uses the same caps and null-row skipping as hashMatrix, but reads columns left to right and
    * passes each cell through a four-way switch.
    */
   public long hashMatrixMix(int[][] m) {
      int b = this.seed;
      int h = 195222428;
      int r = Integer.reverse(b);
      r ^= 0xba2db9c;
      int rows = m == null?0:Math.min(m.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = m[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int v = m[i][j];
               int p = this.seed;
               // h is rebuilt from b and r at every cell, so its old value carries over only
               // through them.
               h = (b >> (p & 31)) - Integer.rotateRight(r, p & 31);
               int a = h >>> (b & 31) ^ r + b;
               switch(r * r & 3) {
               case 0:
                  h -= v + h ^ (r ^ h);
                  break;
               case 1:
                  r -= r * h - (r - v);
                  break;
               case 2:
                  r ^= r * a + (a << (v & 31));
                  break;
               case 3:
                  a *= r;
                  break;
               default:
                  int t = Integer.reverseBytes(h) ^ r;
                  r = Integer.rotateRight(r, a & 31) + t;
               }

               b = a ^ (r << (a & 31)) + ((r | h) ^ r & 0x8f);
               r ^= b >>> (b & 31);
            }
         }
      }

      // The high half holds rotated h ^ b ^ r and the low half holds h.
      long hh = (long)(Integer.rotateLeft(h, 2) ^ b ^ r);
      return hh << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Splits the reversed first 64 chars, cutting after a char when the low three bits of the mixed
    * value are all zero.
    */
   public String[] splitHashed(String s) {
      int b = this.seed;
      int h = 195222512;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dbf0;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(m - 1 - i);
         r ^= (r >> (b & 31)) - (b - b);
         int t = b + ((h + b) * 725 - (b >> (this.seed & 31)));
         int u = h ^ t * h;
         // Rotating t by the char's low 5 bits makes b depend directly on c.
         b = Integer.rotateRight(t, c & 31);
         h = u - (b + b + (r + u));
         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 18) + r ^ b) & 7) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Hashes up to 16 by 16 cells into a long with h in the low half, reading each row right to
    * left and skipping null rows.
    */
   public long mixRows(int[][] m) {
      int b = this.seed;
      int h = 195222561;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dc21;
      int rows = m == null?0:Math.min(m.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = m[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int v = m[i][cols - 1 - j];
               int t = h >>> (v & 31) ^ ((h | b) ^ h & 0x242);
               Integer.bitCount(v);
               int sh = h & 31;

               for(int z = 0; z < 3; ++z) {
                  // h does not change in the loop, so t ends as h with its top set bit cleared;
                  // for example, h = 12 gives t = 4.
                  t = Integer.highestOneBit(h) ^ h;
               }

               int u;
               // The first branch applies only when h + b wraps to exactly 23.
               if (h + b == 23) {
                  int p = this.seed;
                  u = h - (h + p) * 581 - (b << (p & 31));
               } else {
                  u = h ^ (Integer.rotateLeft(h, sh) ^ (t + t) * 915);
               }

               h = u ^ t + v;
               // r is reset from seed and h at every cell, so only its value after the last cell
               // reaches the result.
               r = this.seed + h;
            }
         }
      }

      long hh = (long)(Integer.rotateLeft(h, 17) + r ^ b);
      return hh << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Returns running differences: acc starts at 0 and subtracts each step's packed value, so
    * out[i-1] - out[i] is the packed value of step i under long wraparound.
    */
   public long[] accumulateLongs(int[] arr) {
      int b = this.seed;
      int h = 195221939;
      int r = Integer.reverse(b);
      r ^= 0xba2d9b3;
      int len = arr == null?0:Math.min(arr.length, 32);
      long[] out = new long[len];
      long acc = 0L;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int t = h ^ ((r | r) ^ r & 0x43);
         r = r + (r + r + ((b | t) ^ b & 0x2f3)) + (b << (b & 31));

         for(int j = 0; j < 3; ++j) {
            // (r + t) * 907 wraps. The true branch sets t to seed, since t ^ seed ^ t leaves seed.
            if ((r + t) * 907 <= t) {
               t ^= this.seed ^ t;
            } else {
               r += r ^ j;
            }
         }

         h = t - ((b >>> (v & 31)) + (b - this.seed));
         int mix = Integer.rotateLeft(h, 26) + r ^ b;
         // mix goes to the high half and h, masked as unsigned, to the low half.
         long add = (long)mix << 32 ^ (long)h & 4294967295L;
         acc -= add;
         out[i] = acc;
      }

      return out;
   }

   /**
    * Folds up to 32 longs into one long whose low half is the final h and whose high half mixes h,
    * r and b.
    */
   public long foldLongs(long[] xs) {
      int b = this.seed;
      int h = 195222230;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dad6;
      int len = xs == null?0:Math.min(xs.length, 32);

      for(int i = 0; i < len; ++i) {
         long v = xs[i];
         int t = b + (r - this.seed - Integer.rotateLeft(h, b & 31));
         h -= ((h | r) ^ h & 0xdc) + (t + t) * 901;
         int p = this.seed;
         switch(((t | p) ^ t & 0x312) & 3) {
         case 0:
            t -= (h + p) * 503 - r * p;
            break;
         case 1:
            Integer.lowestOneBit(t);
         }

         r = this.seed + h + (t - t);
         // Four derived words; each is byte-reversed and XORed with h before being added to r.
         int[] tmp = new int[]{h + r, h ^ h, t >>> (r & 31), Integer.reverseBytes(r) ^ t};

         for(int j = 0; j < tmp.length; ++j) {
            r += Integer.reverseBytes(tmp[j]) ^ h;
         }

         // t ^ t is 0, so b is 0 at the start of every later step.
         b = t ^ t;
      }

      long hh = (long)(Integer.rotateLeft(h, 13) - r ^ b);
      return hh << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Folds up to 16 by 16 cells, reading each row right to left and skipping null rows; a cell
    * value enters only through b * v.
    */
   public long foldMatrix(int[][] m) {
      int b = this.seed;
      int h = 195222229;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dad5;
      int rows = m == null?0:Math.min(m.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = m[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int v = m[i][cols - 1 - j];
               int p = this.seed;
               int t = r + p;
               h -= (p + t) * 243 - (t - h);
               b = h - t;

               for(int k = 1; k > 0; --k) {
                  h = Integer.rotateRight(h, this.seed & 31) ^ b * v;
                  int q = this.seed;
                  b = (b & 0x9d ^ (q | b)) + ((b | q) ^ b & 0x59);
               }
            }
         }
      }

      long hh = (long)(Integer.rotateLeft(h, 20) ^ b ^ r);
      return hh << 32 ^ (long)h & 4294967295L;
   }

   /**
    * Groups the first 32 values into at most 8 buckets keyed 0 to 7, in order of first use. Each
    * stored value is v ^ h, not v itself.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
      int b = this.seed;
      Integer.reverseBytes(b);
      int len = arr == null?0:Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap();
      int r = 195222512;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int h = (r + r) * 967;
         int t = r - (h - r + Integer.rotateLeft(b, h & 31));

         for(int j = 4; j > 0; --j) {
            if (h >> (t & 31) <= 3) {
               b -= ((b | h) ^ b & 0x3a8) - h * b;
            } else {
               b ^= (b << (j & 31)) - (t + b) * 815;
            }
         }

         r = t - (h + h + (h + b) * 111);
         b -= (h | b) ^ h & 0x1f4 ^ h * v;
         // b + v can wrap, so the branch depends on the signed, wrapped sum.
         if (b + v >= 5) {
            r = h >> (r & 31);
            h += Integer.bitCount(b) ^ h;
         } else {
            b -= (b | b) ^ b & 0x3a7;
         }

         int sel = Integer.rotateLeft(r, 5) ^ b ^ h;
         // Clearing the sign bit keeps sel non-negative, so sel % 8 is 0..7; for example, sel = -1
         // becomes 2147483647 and lands in bucket 7.
         sel &= Integer.MAX_VALUE;
         int bucket = sel % 8;
         List<Integer> lst = out.get(Integer.valueOf(bucket));
         // The first time a bucket appears, a new list is stored for it; later values append to
         // that list.
         if (lst == null) {
            lst = new ArrayList();
            out.put(Integer.valueOf(bucket), lst);
         }

         lst.add(Integer.valueOf(v ^ h));
      }

      return out;
   }

   /**
    * Hashes up to 64 chars starting from k XOR seed. h is 0 at the start of every step, since t =
    * r - r is 0 and 0 >> sh ^ 0 * 0 is 0.
    */
   public int hashStringTail(String s, int k) {
      int h = k ^ this.seed;
      int r = Integer.bitCount(h);
      int b = 195222575;
      r ^= 0xba2dc2f;
      int m = Math.min(s == null?0:s.length(), 64);

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int t = r - r;
         int sh = b & 31;
         h = t >> sh ^ t * t;
         int u = t - ((b | t) ^ b & 0x252 ^ Integer.rotateLeft(b, this.seed & 31));
         // b rotated by its own low 5 bits picks one of three updates; values 2 and 3 share the
         // default.
         switch(Integer.rotateLeft(b, sh) & 3) {
         case 0:
            b += ((h | h) ^ h & 0x31e) - Integer.rotateLeft(h, u & 31);
            break;
         case 1:
            u -= this.seed ^ h;
            break;
         default:
            h = (h | c) ^ h & 0x4a;
         }

         r = u - ((h >>> (b & 31)) + (c + b) * 855);
      }

      return Integer.rotateLeft(b, 30) ^ h ^ r;
   }

   /**
    * First passes x through mixInt on a fresh HashMixer2, then mixes that result y with seed, so
    * the final value depends on x only through y.
    */
   public int mixWithHelper(int x) {
      int y = (new HashMixer2()).mixInt(x);
      int x2 = this.seed ^ y;
      int k = Integer.reverseBytes(x2);
      k = k ^ 0xba2da81;
      int rot = Integer.rotateLeft(k, k & 31);
      int result;
      // Signed compare: any rotated value below 16, including every negative one, takes the first
      // branch.
      if (rot < 16) {
         result = x2 - (195222145 - y);
         k -= (result >> 1) - this.seed * 195222145;
      } else {
         result = x2 ^ (x2 + 195222145) * 15;
      }

      int h = this.seed;
      int w = y ^ k ^ 195222145 - h ^ 0xba2da81;
      int acc = result + (k ^ k ^ h * result);

      // Adds k, rotated by seed's low 5 bits, twice.
      for(int i = 0; i < 2; ++i) {
         acc += Integer.rotateLeft(k, this.seed & 31);
      }

      return Integer.rotateLeft(w ^ w >>> (w & 31), 24) - k ^ acc;
   }

   /**
    * Splits the first 64 chars in order, cutting after a char when bits 1 and 2 of the mixed value
    * are both zero.
    */
   public List<String> chunkStrings(String s) {
      int b = this.seed;
      int r = Integer.bitCount(b);
      int h = 195222698;
      r ^= 0xba2dcaa;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int p = this.seed;
         int t = r + (b ^ p ^ (h ^ b));
         h += ((h | c) ^ h & 0x2d) - p * t;

         for(int j = 0; j < 4; ++j) {
            int sh = h & 31;
            // The test holds when sh is 0 or when b is 0 or negative. It fails only for positive b
            // with sh above 0, and only then is b XORed instead of t being shifted.
            if (b >>> sh >= b) {
               t >>>= sh;
            } else {
               b ^= t >> (b & 31);
            }
         }

         r = t - ((t + c) * 861 ^ t + h);
         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 21) ^ b ^ r) & 6) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out;
   }

   /**
    * Maps each of the first 64 chars, in order, to one char from space to '_' (32..95).
    */
   public String mixString(String s) {
      int b = this.seed;
      int r = Integer.bitCount(b);
      int h = 195221763;
      r ^= 0xba2d903;
      int m = Math.min(s == null?0:s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         b = Integer.rotateLeft(h, h & 31) - Integer.rotateRight(b, this.seed & 31);
         r -= (h + c) * 675;
         int j = 2;

         do {
            // Two rounds, j = 2 then 1. In the second, b * 1 != b is false, so h is always
            // multiplied by seed. In the first, b gets r ^ c added unless 2b equals b, which
            // happens only for b = 0.
            if (b * j != b) {
               b += r ^ c;
            } else {
               h *= this.seed;
            }
         } while(--j > 0);

         h ^= r - r;
         out.append((char)(((Integer.rotateLeft(h, 14) - r ^ b) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Mixes two ints with seed. a and b first combine as b ^ a ^ seed, and a enters again in the
    * product and the final sum.
    */
   public int mixPair(int a, int b) {
      int h = this.seed;
      int x = b ^ a ^ h;
      int k = Integer.reverseBytes(x);
      k ^= 0xba2dbbd;
      int t = k ^ Integer.rotateRight(k, h & 31) - x * a;

      for(int i = 0; i < 4; ++i) {
         // Four rounds, i = 0..3. When t + t (wrapping) is at most i, x is remixed; otherwise t is
         // set to a value fixed by seed.
         if (t + t <= i) {
            x ^= 195222461 - x;
         } else {
            t = (h + 195222461) * 567;
         }
      }

      return a + 195222461 ^ x ^ Integer.rotateLeft(195222461, 10) - (t - 366012809);
   }

   /**
    * Combines a, b and seed into x; a appears again at the end through (a | u) ^ (u & 8).
    */
   public int mixPairAlt(int a, int b) {
      int x = b ^ a ^ this.seed;
      int t = Integer.bitCount(x);
      int acc = 195222664;
      t ^= 0xba2dc88;
      int r = x ^ (t * t ^ (Integer.reverseBytes(t) ^ 0xba2dc88));

      for(int j = 0; j < 3; ++j) {
         r += Integer.lowestOneBit(r) ^ 0xba2dc88;
         t ^= 195222664 * r;
      }

      int u = Integer.rotateRight(r, t & 31) ^ (r + 195222664) * 627;

      // In each of two rounds, acc grows by itself shifted by u's low 5 bits, and r becomes acc
      // rotated back, so only the last round's r survives.
      for(int j = 2; j > 0; --j) {
         int sh = u & 31;
         acc += acc << sh;
         r = Integer.rotateRight(acc, sh);
      }

      return Integer.rotateLeft(acc + (((a | u) ^ u & 8) + (r - r)), 4) ^ r ^ u;
   }

   /**
    * Maps the first 64 chars, visited last to first, to chars from space to '_'.
    */
   public String scrambleString(String s) {
      int b = this.seed;
      Integer.reverseBytes(b);
      int m = Math.min(s == null?0:s.length(), 64);
      StringBuilder out = new StringBuilder();
      int r = 195222178;

      for(int i = 0; i < m; ++i) {
         int c = s.charAt(m - 1 - i);
         int x = r ^ b;
         Integer.highestOneBit(r);

         for(int j = 0; j < 2; ++j) {
            // r -= r - b sets r to b, so r equals b after this loop.
            r -= r - b;
         }

         int sh = c & 31;
         int rot = r ^ Integer.rotateRight(x, sh);
         // When 2b (wrapping) exceeds x, x is remixed and c is replaced by rot rotated back by sh,
         // so the char's own code no longer enters v.
         if (b + b > x) {
            x -= x + b ^ Integer.rotateRight(x, x & 31);
            c = Integer.rotateRight(rot, sh);
         }

         int v = x + c;
         int t = v - ((Integer.reverseBytes(v) ^ v) + Integer.rotateLeft(v, this.seed & 31));
         r = rot >>> (b & 31);
         out.append((char)(((Integer.rotateLeft(r, 13) - t ^ b) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Mixes one int with seed through a two-round branch on r and k.
    */
   public int mixValue(int x) {
      int h = x ^ this.seed;
      int r = Integer.reverseBytes(h) ^ 0xba2da5c;
      int k = h + (((0xba2da5c | h) ^ h & 0x1bb) - (this.seed ^ h));
      int u = r | k;
      int t = u ^ r & 0x4c ^ (r & 0x2ca ^ u);

      for(int i = 1; i >= 0; --i) {
         // Rounds run with i = 1, then 0. (k + r) * 97 wraps, so either branch can be taken in
         // either round.
         if ((k + r) * 97 < r) {
            int w = this.seed + r;
            r = Integer.rotateLeft(r, k & 31) ^ w;
         } else {
            t ^= (r >>> (i & 31)) + ((r | i) ^ r & 0x264);
         }
      }

      return k ^ Integer.rotateLeft(t, 24) - r;
   }

   /**
    * Splits the reversed first 64 chars, cutting after a char when the mixed value's low bit is 0;
    * mark carries state between chars along with b and h.
    */
   public List<String> chunkByFlag(String s) {
      int b = this.seed;
      int h = Integer.reverse(b);
      h ^= 0xba2dcc8;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();
      int mark = 195222728;

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(m - 1 - i);
         int t = Integer.highestOneBit(h) ^ mark;
         int p = this.seed;
         int u = b + (t + (h << (p & 31)));
         h = u + u + (u - h);
         int sh = c & 31;
         int r = u - (mark >>> sh);
         mark = mark + h + (h ^ c);
         // 917 is 1 modulo 4, so this selects the same case as (h + r) & 3.
         switch((h + r) * 917 & 3) {
         case 0:
            h = (mark | h) ^ mark & 0x1d7;
            break;
         case 1:
            h = Integer.rotateRight(h, sh) - (this.seed + mark) ^ h;
            break;
         case 2:
            r += h * c ^ (r ^ mark);
            break;
         case 3:
            mark = mark + r ^ Integer.rotateLeft(r, mark & 31);
            break;
         default:
            r += p * r + (Integer.highestOneBit(r) ^ mark);
         }

         b = r + (Integer.highestOneBit(mark) ^ mark);
         cur = cur.append(c);
         if (((Integer.rotateLeft(mark, 21) ^ b ^ h) & 1) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out;
   }

   /**
    * One mixed value per input element, at most 32, followed by the same stable insertion sort on
    * asc as sortIntsFlagged.
    */
   public int[] sortIntsMixed(int[] arr, boolean asc) {
      int b = this.seed;
      int h = Integer.bitCount(b);
      h ^= 0xba2dbd0;
      int len = arr == null?0:Math.min(arr.length, 32);
      int[] out = new int[len];
      int k = 195222480;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         // b ^= bitCount(k) ^ b sets b to the set-bit count of k, a value from 0 to 32.
         b ^= Integer.bitCount(k) ^ b;
         int t = h - Integer.rotateLeft(k, h & 31);
         int p = this.seed;
         // (k * seed) & 3 picks the update; case 2 multiplies k by t, which changes the state
         // carried to later elements.
         switch(k * p & 3) {
         case 0:
            b = b + p ^ t + k;
            break;
         case 1:
            t ^= (Integer.reverseBytes(t) ^ k) + (b ^ t);
            break;
         case 2:
            k *= t;
            break;
         case 3:
            b -= Integer.rotateRight(b, v & 31);
            break;
         default:
            b -= Integer.rotateRight(b, v & 31) ^ Integer.rotateRight(t, this.seed & 31);
         }

         h = t ^ Integer.rotateRight(b, this.seed & 31) - (t + k);
         out[i] = Integer.rotateLeft(k, 22) + h ^ b;
      }

      // insertion sort, descending when asc is set
      for(int i = 1; i < out.length; ++i) {
         int pivot = out[i];
         int j = i - 1;

         while(j >= 0 && (asc?out[j] < pivot:out[j] > pivot)) {
            out[j + 1] = out[j];
            --j;
         }

         out[j + 1] = pivot;
      }

      return out;
   }

   /**
    * Scales each of the first 32 values by 1..128 and divides by 1 + |h|. The factor comes from
    * state carried between steps and seed, not from the value's bits.
    */
   public double[] scaleDoublesAlt(double[] arr) {
      int b = this.seed;
      int h = 0xba2dbc6 ^ Integer.bitCount(b);
      int len = arr == null?0:Math.min(arr.length, 32);
      double[] out = new double[len];

      for(int i = 0; i < len; ++i) {
         double d = arr[i];
         Double.doubleToLongBits(d);
         int t = this.seed + b;
         h -= (h >> (b & 31)) + (b + b);

         // Runs once, with j = 0.
         for(int j = 0; j >= 0; --j) {
            if (t >>> (h & 31) <= j) {
               t ^= (t | b) ^ t & 0x1d;
            } else {
               b += Integer.rotateLeft(b, j & 31);
            }
         }

         int u = t ^ (t + b) * 593 + (b + h);

         for(int z = 0; z < 3; ++z) {
            u ^= h + h;
         }

         int w = u + ((b ^ h) + (b << (this.seed & 31)));
         double scale = 1.0D + (double)((Integer.rotateLeft(w, 14) ^ b ^ h) & 127);
         // The divisor is at least 1, so the output is at most 128 times d in size.
         out[i] = d * scale / (1.0D + Math.abs((double)h));
      }

      return out;
   }

   /**
    * Scales each of the first 32 values by 1..128 and divides by 1 + |r|, with both numbers taken
    * from state carried between steps.
    */
   public double[] scaleDoublesMix(double[] arr) {
      int b = this.seed;
      int h = 195222646;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dc76;
      int len = arr == null?0:Math.min(arr.length, 32);
      double[] out = new double[len];

      for(int i = 0; i < len; ++i) {
         double d = arr[i];
         Double.doubleToLongBits(d);
         h = h - b ^ h * r;
         // b becomes r squared, wrapping.
         b = r * r;
         r += b - r - Integer.rotateRight(h, this.seed & 31);
         if (r + b != h) {
            int rot = Integer.rotateLeft(h, r & 31);
            r = r << (this.seed & 31) ^ rot;
         } else {
            h ^= (b | h) ^ b & 0x277;
         }

         double scale = 1.0D + (double)((Integer.rotateLeft(h, 31) ^ b ^ r) & 127);
         out[i] = d * scale / (1.0D + Math.abs((double)r));
      }

      return out;
   }

   /**
    * Returns the last index whose mixed output equals target, or -1; each step's v enters both u
    * and h.
    */
   public int findIndexMatch(int[] arr, int target) {
      int h = this.seed ^ target;
      int r = Integer.reverse(h);
      int b = 195222206;
      r ^= 0xba2dabe;
      int len = arr == null?0:Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int t = b - (r - b ^ b - r);
         int u = h + (r ^ v ^ (h + h) * 733);
         h = u ^ ((v | u) ^ u & 0x197 ^ t * r);
         b = t + (t >>> (r & 31));

         // Both rounds multiply b by r, so r = 0 zeroes b.
         for(int j = 2; j > 0; --j) {
            b *= r;
            h ^= r ^ b;
         }

         int out = Integer.rotateLeft(b, 25) + r ^ h;
         if (out == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Spreads the first 64 chars over 11 bins. Each char adds 1 to 4 to one bin, so the bins sum to
    * between m and 4m.
    */
   public int[] histogram11(String s) {
      int b = this.seed;
      int r = Integer.bitCount(b);
      int h = 195222689;
      r ^= 0xba2dca1;
      int m = Math.min(s == null?0:s.length(), 64);
      int[] hist = new int[11];

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(i);
         int t = r ^ (this.seed + r) * 797;
         h ^= (h + b) * 357;
         r = t ^ b + 1;
         b = b + (r - b - h * h) - (c + h - (r ^ r));
         // Clearing the sign bit keeps idx non-negative before % 11, so bins run from 0 to 10.
         int idx = (Integer.rotateLeft(h, 8) + r ^ b) & Integer.MAX_VALUE;
         idx = idx % 11;
         // (r & 3) + 1 is 1..4; for example, r ending in binary 10 adds 3.
         int add = (r & 3) + 1;
         hist[idx] += add;
      }

      return hist;
   }

   /**
    * Splits the reversed first 64 chars, cutting after a char when the mixed value's low bit is 0.
    */
   public List<String> chunkRuns(String s) {
      int b = this.seed;
      int r = Integer.bitCount(b);
      int h = 195222581;
      r ^= 0xba2dc35;
      int m = Math.min(s == null?0:s.length(), 64);
      List<String> out = new ArrayList();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < m; ++i) {
         char c = s.charAt(m - 1 - i);

         for(int j = 1; j > 0; --j) {
            // r >>> s equals r only when the shift is 0 or r is 0, so the else branch runs only in
            // those cases.
            if (r >>> (b & 31) != r) {
               h ^= this.seed + r ^ (r ^ h);
            } else {
               r += h * b;
            }
         }

         int p = this.seed;
         int t = r + b - (b + p) * 313;
         r = p + t + (b + t) * 635;
         h = t - (t + r + ((b | t) ^ b & 0x116));
         cur = cur.append(c);
         if (((Integer.rotateLeft(h, 6) ^ b ^ r) & 1) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out;
   }

   /**
    * Maps each of the first 32 ints to one output int; state carries over, so out[i] depends on
    * arr[0..i].
    */
   public int[] mixInts(int[] arr) {
      int b = this.seed;
      int h = 195222021;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2da05;
      int len = arr == null?0:Math.min(arr.length, 32);
      int[] out = new int[len];

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int x = r & 31;
         h = h - Integer.rotateRight(h, x) ^ (Integer.reverse(r) ^ b);
         Integer.rotateRight(r, x);

         for(int j = 0; j < 3; ++j) {
            // Three rounds rebuild h from b shifted by h's own low 5 bits.
            h = b << (h & 31) ^ ((h | b) ^ h & 0xe0);
         }

         int t = b + (Integer.bitCount(v) ^ r);
         r ^= (h ^ r) + (h - v);

         for(int j = 2; j > 0; --j) {
            int p = this.seed;
            h -= (r | p) ^ r & 0x33f;
            t ^= p * t + Integer.rotateRight(h, t & 31);
         }

         b = t - ((r + r) * 827 - (r >>> (h & 31)));
         out[i] = Integer.rotateLeft(h, 2) ^ b ^ r;
      }

      return out;
   }

   /**
    * Returns the last matching index, or -1. The state here is x and k, and each step's v enters
    * both.
    */
   public int findIndexXor(int[] arr, int target) {
      int x = this.seed ^ target;
      int k = Integer.reverse(x);
      k ^= 0xba2da62;
      int len = arr == null?0:Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         // Rebuilt for every element; k ^ k is 0, and each entry is used only through its low 5
         // bits, as a shift count.
         int[] ts = new int[]{
            Integer.rotateRight(x, x & 31), k ^ k, 0xba2da62 ^ k, k * 195222114
         };

         for(int j = 0; j < 4; ++j) {
            k += ((k | k) ^ k & 0x26f) - (195222114 >> (ts[j] & 31));
         }

         int p = this.seed;
         k -= x + p + (x - k);
         x = x - k * 195222114 - ((p ^ 0xba2da62) - (k - v)) + Integer.rotateRight(195222114, v & 31);
         int out = Integer.rotateLeft(195222114, 1) + k ^ x;
         if (out == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * One output per input int, at most 32; lim carries state between steps.
    */
   public int[] mixIntsWithShift(int[] arr) {
      int b = this.seed;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2dce0;
      int len = arr == null?0:Math.min(arr.length, 32);
      int[] out = new int[len];
      int lim = 195222752;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int t = r ^ (this.seed + b) * 567;
         Integer.reverse(v);

         // XORing seed four times, an even count, leaves lim unchanged.
         for(int j = 0; j < 4; ++j) {
            lim ^= this.seed;
         }

         r = t ^ ((this.seed | b) ^ b & 0x31c);
         if (Integer.rotateLeft(r, b & 31) >= 18) {
            r += (b + (b + b) * 757) * lim + (lim + r) * 715;
         } else {
            Integer.rotateLeft(r, this.seed & 31);
         }

         int u = this.seed ^ r;
         // u ^ u is 0, so b is 0 after this step and the next t is r ^ (seed * 567).
         b = u ^ u;
         lim = u - ((v | u) ^ u & 0x115 ^ u - r);
         out[i] = Integer.rotateLeft(lim, 24) ^ b ^ r;
      }

      return out;
   }

   /**
    * One mixed value per input element, at most 32, then the same stable insertion sort on asc.
    */
   public int[] sortIntsOrdered(int[] arr, boolean asc) {
      int b = this.seed;
      int h = Integer.reverse(b);
      h ^= 0xba2dccf;
      int len = arr == null?0:Math.min(arr.length, 32);
      int[] out = new int[len];
      int x = 195222735;

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         int t = x - x * b;
         int p = this.seed;
         b -= h + p;
         // v enters u twice: multiplied by b, and through its set-bit count.
         int u = t + ((p + t) * 81 ^ h + t) - (v * b ^ (Integer.bitCount(v) ^ b));

         for(int j = 2; j > 0; --j) {
            b -= (Integer.bitCount(h) ^ b) + h * b;
            u += u * h;
         }

         x = u + ((b | h) ^ b & 0x249 ^ (this.seed + u) * 589);
         out[i] = Integer.rotateLeft(x, 6) ^ b ^ h;
      }

      // insertion sort, descending when asc is set
      for(int i = 1; i < out.length; ++i) {
         int pivot = out[i];
         int j = i - 1;

         while(j >= 0 && (asc?out[j] < pivot:out[j] > pivot)) {
            out[j + 1] = out[j];
            --j;
         }

         out[j + 1] = pivot;
      }

      return out;
   }

   /**
    * Mixes one int with seed; the loop leaves r at h - h, which is 0.
    */
   public int mixTail(int x) {
      int h = x ^ this.seed;
      int b = Integer.bitCount(h);
      int r = 195222467;
      b ^= 0xba2dbc3;

      for(int i = 0; i < 3; ++i) {
         r = h - h;
      }

      int t = r - ((b | h) ^ h & 0x2a0);
      int u = h * t + Integer.rotateRight(h, t & 31);
      int loop = 3;

      // Three rounds; t -= seed * t multiplies t by (1 - seed) each round, with wrapping.
      while(loop > 0) {
         u ^= (t + r) * 199;
         t -= this.seed * t;
         --loop;
      }

      return u ^ Integer.rotateLeft(r, 16) + (r + r + (t - r));
   }

   /**
    * Scales each of the first 32 values by 1..128 and divides by 1 + |r|.
    */
   public double[] scaleDoublesBias(double[] arr) {
      int b = this.seed;
      int h = 195221891;
      int r = Integer.reverseBytes(b);
      r ^= 0xba2d983;
      int m = arr == null?0:Math.min(arr.length, 32);
      double[] out = new double[m];

      for(int i = 0; i < m; ++i) {
         double d = arr[i];
         Double.doubleToLongBits(d);
         int t = r - b;
         // u = t ^ t is 0, so r becomes 0 ^ (0 + h), which is h.
         int u = t ^ t;
         r = u ^ u + h;
         if ((h + 1) * 281 != r) {
            h -= (Integer.highestOneBit(b) ^ h) - (Integer.reverseBytes(b) ^ b);
         } else {
            r += Integer.rotateLeft(b, r & 31) ^ ((this.seed | r) ^ r & 0x235);
         }

         h -= (b | r) ^ b & 0xfc;
         double scale = 1.0D + (double)((Integer.rotateLeft(h, 23) - r ^ b) & 127);
         out[i] = d * scale / (1.0D + Math.abs((double)r));
      }

      return out;
   }
}
