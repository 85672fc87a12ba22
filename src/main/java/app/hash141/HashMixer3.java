/*
 * Deterministic scrambling routines that turn ints, longs, doubles, strings, arrays and string
 * maps into mixed outputs, all seeded from the public state field and a fixed constant in each
 * method. Every method copies state into locals at the start and only reads it afterward, so
 * results repeat exactly for equal inputs and equal state, and changing state between calls
 * changes every later result. Arrays are read up to 32 elements and strings up to 64 characters,
 * and a null input behaves like an empty one. Outputs take the form of sorted int arrays,
 * insertion-ordered or key-sorted maps, chunk lists, histograms or 64-bit values packed from two
 * 32-bit words. One method runs a HashMixer12 step first and then finishes with local mixing.
 */
package app.hash141;

import app.hash91.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
  /**
   * Shared seed behind every method; it is public and mutable, and the methods only read it, so a
   * caller who changes it shifts all later outputs.
   */
  public int state = 60112;
  public final long salt;

  public HashMixer3() {
    salt = 284384962L;
  }

  /**
   * Returns min(64, max(0, count)) packed longs. x is seeded from the raw count before clamping,
   * so count 100 and count 64 both yield 64 elements but with different values.
   */
  public List<Long> mixLongs(int count) {
    int x = state ^ count;
    int bitCount = Integer.bitCount(x);
    int k = 284385685;
    int m = bitCount ^ 0x10f36195;
    List<Long> out = new ArrayList<Long>();
    // Clamp examples: count -5 gives 0 elements and an empty list, count 10 gives 10, count 100
    // gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // (m ^ m) is always zero, so this subtracts m * i; all arithmetic wraps modulo 2^32.
      int t = x + (m >> (k & 0x1f)) - ((m ^ m) + m * i);
      k = (Integer.bitCount(i) ^ t) - (state + t) * 413;
      int rounds = 2;
      do {
        k ^= (m + k) * 117;
        m ^= state + k;
      } while (--rounds > 0);
      int r = 0;
      while (r < 2) {
        m ^= Integer.reverseBytes(m) ^ t;
        r++;
      }
      x = t - (Integer.rotateLeft(m, i & 0x1f) - (m + t) * 453);
      // The int in parentheses is ((rotateLeft(k,15) + m) ^ x); after the shift it fills the high
      // 32 bits, and k & 0xffffffffL zero-extends k into the low 32 bits, so k = -1 puts
      // 0xffffffff in the low word without touching the high word.
      long y = (long) (Integer.rotateLeft(k, 15) + m ^ x) << 32 ^ k & 0xffffffffL;
      out.add(Long.valueOf(y));
    }
    return out;
  }

  /**
   * Produces one mixed int per input slot, from at most 32 slots, out of state and a running mix.
   * It then selection-sorts them ascending, or descending when the flag is set.
   */
  public int[] mixAndSort(int[] nums, boolean descending) {
    int mix = state;
    int k = 0x10f36056 ^ Integer.reverse(mix);
    // A null array gives z = 0, so the method returns an empty array and the sort loop does
    // nothing.
    int z = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[z];
    for (int i = 0; i < z; i++) {
      int num = nums[i];
      int t = mix + k - k * k;
      k ^= mix * t;
      int j = 0;
      while (j < 2) {
        // Signed comparison, so wrapped negative values of state ^ t fall into the else branch
        // whenever k is not smaller.
        if ((state ^ t) >= k) {
          mix -= Integer.rotateLeft(t, k & 0x1f);
        } else {
          k ^= mix - j;
        }
        j++;
      }
      out[i] = Integer.rotateLeft(t - (k ^ t), 27) ^ mix ^ k;
    }
    // selection sort
    for (int i = 0; i < z; i++) {
      // Each pass finds the smallest (or largest) value in the unsorted tail out[i..z-1] and swaps
      // it into slot i. That is O(z^2), which is bounded here because z is at most 32.
      int best = i;
      for (int j = i + 1; j < z; j++) {
        // Strict comparison leaves best on the first of several equal values. Equal values are
        // interchangeable ints, so the result is fully determined.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes each element with a running state and returns the last index whose mixed value equals
   * target, or -1. A later match always overwrites an earlier one because the loop never stops
   * early.
   */
  public int findMixedIndex(int[] nums, int target) {
    int x = state ^ target;
    int bitCount = Integer.bitCount(x);
    int k = 284385561;
    int seed = bitCount ^ 0x10f36119;
    int z = (nums == null) ? 0 : Math.min(nums.length, 32);
    // Returned unchanged, as -1, when nums is null or empty or when no element matches.
    int idx = -1;
    for (int i = 0; i < z; i++) {
      int num = nums[i];
      int t = k + ((state ^ x) - ((k | k) ^ k & 0x2bc));
      x = (x ^ Integer.rotateRight(x, seed & 0x1f) + (seed - x)) - (t - num);
      int r = 0;
      while (r < 2) {
        t -= (x + num) * 67;
        // x -= x * x wraps on overflow; this and the update above it fold num into both t and x
        // twice.
        x -= x * x;
        r++;
      }
      int rounds = 2;
      seed ^= (seed | t) ^ seed & 0x27d;
      // (x ^ x) is zero, so k simply becomes t.
      k = t - (x ^ x);
      do {
        // Two rounds, with rounds equal to 2 and then 1. The rotated k is compared as a signed
        // int, so any negative rotation takes the else branch.
        if (Integer.rotateRight(k, seed & 0x1f) > rounds) {
          x += seed + seed ^ ((x | num) ^ x & 0x238);
        } else {
          k += Integer.rotateRight(k, k & 0x1f);
        }
      } while (--rounds > 0);
      if ((Integer.rotateLeft(k, 25) ^ x ^ seed) == target) idx = i;
    }
    return idx;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the iteration order of in, rewriting the key as
   * prefix + key + hex suffix and turning the value into a String. The suffix depends on mix, k
   * and r carried over from earlier entries, so the same key gets a different suffix at a
   * different position. If two rewritten keys collide, the later put replaces the earlier value
   * and the output is smaller.
   */
  public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385518;
    int r = bitCount ^ 0x10f360ee;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns the empty map before the prefix is even examined.
    if (in == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf on a null key or value yields "null", so null entries survive as that text
      // rather than failing.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = k ^ r * hash + (k - hash);
      mix -= Integer.rotateLeft(mix, t & 0x1f) + Integer.rotateLeft(mix, r & 0x1f);
      int u;
      // With wrapping multiplication, mix * mix == mix holds only for 0 and 1: x(x-1) divisible by
      // 2^32 forces one of the coprime factors to be. Only those two values take this branch.
      if (mix * mix == mix) {
        mix += mix ^ hash;
        u = (mix + hash) * 557 - (r + hash);
      } else {
        u = t + hash;
      }
      // Precedence makes this (u * mix) == r, a wrapped product compared exactly.
      if (u * mix == r) {
        mix ^= state + mix;
      } else {
        r += r >>> (u & 0x1f) ^ r - u;
      }
      int w = u + ((mix >> (u & 0x1f)) - (u << (hash & 0x1f)));
      // w ^ (w ^ w) equals w, so k is set to w.
      k = w ^ (w ^ w);
      // The suffix is Integer.toHexString of ((rotateLeft(k,1) + r) ^ mix), which is unsigned hex
      // with no leading zeros, 1 to 8 characters. For example, -1 gives "ffffffff" and 255 gives
      // "ff".
      String h = pre + key + Integer.toHexString(Integer.rotateLeft(k, 1) + r ^ mix);
      out.put(h, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Each output is the running XOR acc of a packed long per element, so out[i] depends on every
   * earlier element, and out[i] ^ out[i-1] recovers element i's own packed value.
   */
  public long[] mixToLongs(int[] in) {
    int mix = state;
    Integer.reverse(mix);
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[z];
    int k = 284385664;
    long acc = 0L;
    for (int i = 0; i < z; i++) {
      int[] seeds = new int[3];
      int key = in[i];
      int seed = (state + k) * 143 - (k << (mix & 0x1f));
      int seedShift = seed & 0x1f;
      int keyShift = key & 0x1f;
      // Reads as k ^ ((seed << seedShift) ^ rotateRight(seed, keyShift)), so key affects t only
      // through its low five bits.
      int t = k ^ (seed << seedShift ^ Integer.rotateRight(seed, keyShift));
      // seeds[0] and seeds[2] are always zero, so in two of the three rounds below the shift
      // amount is 0 and seed is used unshifted.
      seeds[0] = t - t;
      seeds[1] = Integer.rotateLeft(t, state & 0x1f);
      seeds[2] = seed ^ seed;
      int q = 0;
      while (q < 3) {
        mix -= (seed << (seeds[q] & 0x1f)) - Integer.rotateRight(seed, seedShift);
        q++;
      }
      int rotated = Integer.rotateLeft(t, keyShift);
      int base = state;
      k = (seed + base) * 91 + rotated;
      // Precedence gives mix += ((mix - key) ^ (base * k)).
      mix += mix - key ^ base * k;
      // Same high/low packing as the list generators; XOR-ing it into acc chains the outputs
      // together.
      acc ^= (long) (Integer.rotateLeft(k, 3) ^ mix ^ seed) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same contract as mixLongs, with a different mix: up to 64 packed longs, and none for a count
   * of zero or below.
   */
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int k = 284385679;
    int m = reverseBytes ^ 0x10f3618f;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Counts down from n-1 to 0, for example 3, 2, 1, 0 when n is 4. When the else branch runs
      // on the last element, u becomes 0.
      int mirror = (n - 1) - i;
      int t = k - x;
      m -= x + t;
      int guard = 0;
      while (guard < 4) {
        // Precedence gives (t | x) ^ (x & 0x386); four rounds alternate between updating t and x.
        t = (t | x) ^ x & 0x386;
        x = Integer.bitCount(x) ^ t;
        guard++;
      }
      int u;
      // Signed comparison of wrapped differences picks between the two ways of deriving u.
      if (t - x > x) {
        x ^= t + m - (Integer.highestOneBit(t) ^ m);
        u = x - t + Integer.rotateLeft(t, state & 0x1f);
      } else {
        u = mirror * t;
      }
      int w = t ^ u;
      x = w - x;
      k = w - Integer.rotateLeft(w, m & 0x1f);
      long y = (long) (Integer.rotateLeft(k, 19) ^ x ^ m) << 32 ^ k & 0xffffffffL;
      out.add(Long.valueOf(y));
    }
    return out;
  }

  /**
   * Same contract as rekeyMap: insertion order is kept, values become Strings, a null map gives an
   * empty map, and colliding new keys keep the last value. r is fixed for the whole call because
   * this method never reassigns it.
   */
  public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385329;
    int r = bitCount ^ 0x10f36031;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      mix = r + r - ((mix ^ (hash ^ k) - (Integer.reverseBytes(k) ^ mix)) + k);
      int i = 0;
      while (i < 3) {
        // (r - r) is zero, so each round computes mix - (r ^ mix) - rotateRight(r, r & 0x1f).
        mix = mix - (r ^ mix) + (r - r - Integer.rotateRight(r, r & 0x1f));
        i++;
      }
      int domain = state;
      // k accumulates across entries, so each suffix depends on all keys seen before it.
      k -= mix + domain + Integer.rotateRight(r, domain & 0x1f);
      String h = pre + key + Integer.toHexString(Integer.rotateLeft(k, 2) + r ^ mix);
      out.put(h, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups transformed values into buckets 0 to 3. The TreeMap returns the buckets in ascending
   * key order, and each bucket holds values in input order. Only buckets that receive a value
   * appear, and each stored value is v ^ r, not v itself.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284384982;
    int r = bitCount ^ 0x10f35ed6;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < z; i++) {
      int v = in[i];
      // t depends only on r and state, and r carries over from the previous element.
      int t = r ^ (state + r) * 981;
      for (int j = 0; j < 3; j++) {
        int u = k - (Integer.highestOneBit(v) ^ t);
        k = u - (Integer.rotateRight(u, state & 0x1f) + (mix - t));
      }
      mix -= ((k | mix) ^ k & 0x251) + Integer.rotateLeft(k, state & 0x1f);
      int sq = t + t * t;
      int base = state;
      int w = k - (k - base ^ sq + base);
      r = sq + ((Integer.bitCount(base) ^ w) - Integer.rotateRight(w, mix & 0x1f));
      // The & 0x3 mask limits the selector to 0 through 3, so one of the four numbered cases runs.
      int switchVal = (mix ^ r) & 0x3;
      switch (switchVal) {
        case 0:
          // (r ^ r) is zero, so this is w - (r + mix).
          k = w - (r + mix ^ (r ^ r));
          break;
        case 1:
          k = w + ((w ^ r) ^ (state ^ w));
          break;
        case 2:
          // w ^ (x ^ w) cancels to x, so k becomes lowestOneBit(mix). For example, mix = 12 gives
          // 4 and mix = 0 gives 0.
          k = w ^ (Integer.lowestOneBit(mix) ^ w);
          break;
        case 3:
          k = w + ((Integer.reverseBytes(w) ^ w) ^ ((mix + r) * 151));
          break;
        default:
          k = w + (w - r);
          break;
      }
      // Masking the sign bit keeps the remainder non-negative. Without it, a value such as -5
      // would give -5 % 4 = -1, an invalid bucket key.
      int bucket = ((Integer.rotateLeft(k, 9) ^ mix ^ r) & 0x7fffffff) % 4;
      List<Integer> bin = out.get(Integer.valueOf(bucket));
      if (bin == null) {
        bin = new ArrayList<Integer>();
        out.put(Integer.valueOf(bucket), bin);
      }
      bin.add(Integer.valueOf(v ^ r));
    }
    return out;
  }

  /**
   * Runs one round per element, up to 32, walking from the last element to the first, and packs k,
   * r and mix into a long. When the input is null or empty, the loop is skipped and the result
   * comes straight from the starting values.
   */
  public long foldLongs(long[] in) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385937;
    int r = bitCount ^ 0x10f36291;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < z; i++) {
      long v = in[z - 1 - i];
      int sq = mix * mix;
      k ^= (Integer.lowestOneBit(mix) ^ mix) + k * sq;
      r = sq + (k >>> (state & 0x1f));
      int iter = 0;
      // Single-pass loop: iter goes from 0 to 1 once.
      while (iter < 1) {
        int base = state;
        mix += ((mix | k) ^ mix & 0x4c) + (k + base) * 517;
        k -= k * base ^ Integer.rotateLeft(mix, base & 0x1f);
        iter++;
      }
    }
    // High word is (rotateLeft(k,20) + r) ^ mix and low word is k zero-extended.
    return (long) (Integer.rotateLeft(k, 20) + r ^ mix) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Returns one mixed byte per input byte, for up to 32 bytes. key is XOR-ed with state at the
   * start, so swapping state and key gives the same starting x.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int x = key ^ state;
    int reverse = Integer.reverse(x);
    int k = 284385730;
    int m = reverse ^ 0x10f361c2;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[z];
    for (int i = 0; i < z; i++) {
      byte b = in[i];
      int t = m - (Integer.bitCount(k) ^ x ^ (Integer.highestOneBit(k) ^ k))
          + Integer.rotateLeft(x, state & 0x1f);
      m = t + ((state | t) ^ t & 0x37e ^ (Integer.bitCount(x) ^ x));
      // Precedence gives (m * x) & 0x3, so the selector is always 0 to 3. Only cases 0 and 2 read
      // the input byte b.
      switch (m * x & 0x3) {
        case 0:
          x = m | b;
          x ^= m & 0x322;
          break;
        case 1:
          // Precedence gives x += (m + x) ^ (state + k).
          x += m + x ^ state + k;
          break;
        case 2:
          x ^= k - b ^ Integer.rotateRight(x, b & 0x1f);
          break;
        case 3:
          k ^= m * k + (x - k);
          break;
        default:
          x += x - state;
          break;
      }
      // The cast keeps only the low 8 bits; for example, 0x1ff becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(k, 6) + m ^ x);
    }
    return out;
  }

  /**
   * Like mixToLongs, each output is a running XOR of per-element packed longs, so out[i] ^
   * out[i-1] isolates element i.
   */
  public long[] chainLongs(int[] in) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int k = 284385474;
    int r = reverse ^ 0x10f360c2;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[z];
    long acc = 0L;
    for (int i = 0; i < z; i++) {
      int key = in[i];
      int dbl = mix + mix;
      k -= dbl;
      mix ^= dbl * 293;
      int cnt = 0;
      while (cnt < 4) {
        // The wrapped product (r + k) * 205 is compared as signed, so overflow can flip which
        // branch runs.
        if ((r + k) * 205 < mix) {
          k -= (state | mix) ^ mix & 0x274 ^ r >> (mix & 0x1f);
        } else {
          mix = (Integer.reverseBytes(state) ^ k) - (mix + k) * 811;
        }
        cnt++;
      }
      cnt = 0;
      while (cnt < 2) {
        if (Integer.rotateLeft(r, state & 0x1f) > mix) {
          r ^= (r + key) * 873;
        } else {
          int sum = state + mix;
          r = Integer.rotateRight(mix, r & 0x1f) ^ sum;
        }
        cnt++;
      }
      // key is folded into r twice here, after already steering the branches above through r.
      r -= (r + key) * 285 - (r - key);
      acc ^= (long) (Integer.rotateLeft(k, 7) - r ^ mix) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1 for a null or empty array or
   * when nothing matches.
   */
  public int lastMatchIndex(int[] in, int target) {
    int x = state ^ target;
    int reverse = Integer.reverse(x);
    int k = 284385523;
    int m = reverse ^ 0x10f360f3;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < z; i++) {
      int num = in[i];
      int t = k + Integer.rotateRight(k, k & 0x1f);
      int b = 4;
      int base;
      // base is assigned inside a do-while, which always runs at least once, so it is definitely
      // assigned for the use after the loop.
      do {
        base = state;
        int u = m + (x - base);
        m = u + ((t | u) ^ t & 0x11c);
      } while (--b > 0);
      k = t + base * t;
      b = 0;
      while (b < 3) {
        k -= m + num ^ (m + k) * 111;
        // x += x * x, wrapping modulo 2^32.
        x += x * x;
        b++;
      }
      // m += m + m triples m modulo 2^32; for example, 5 becomes 15.
      m += m + m;
      x ^= (state + x) * 361;
      if ((Integer.rotateLeft(k, 22) ^ x ^ m) == target) lastIdx = i;
    }
    return lastIdx;
  }

  /**
   * Folds up to the first 64 characters into an int, starting from seed ^ state. A null string
   * hashes the same as the empty string, which returns a value computed from the initial k, m and
   * x alone.
   */
  public int hashString(String s, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int k = 284385124;
    int m = reverse ^ 0x10f35f64;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // Precedence gives (m >> (c & 0x1f)) & 3, so each character selects which two bits of m pick
      // the case. For example, 'A' (65) has low five bits 1, so bits 1 and 2 of m decide.
      int sel = m >> (str.charAt(i) & 0x1f) & 0x3;
      switch (sel) {
        case 0:
          x = (k << (k & 0x1f)) + (k + m);
          break;
        case 1:
          m -= x + k;
          break;
        case 2:
          m += state;
          break;
        case 3:
          x ^= (m + k) * 829 + m * x;
          break;
        default:
          m += m >> (x & 0x1f);
          break;
      }
      int j = 0;
      while (j < 4) {
        int base = state;
        m -= base ^ x ^ (x + base) * 793;
        j++;
      }
      k += (x + x) * 151;
      int t = x + ((x ^ k) + (m ^ x));
      // m ^= m * m with wrapping multiplication.
      m ^= m * m;
      x = k - t + (k + k);
    }
    int mixed = Integer.rotateLeft(k, 8) - m;
    mixed ^= x;
    return mixed;
  }

  /**
   * Counts input strings under a derived key: the trimmed string plus a hex suffix from 0 to 1f.
   * Equal strings can land under different keys because the suffix depends on the running state. A
   * null element is counted as "" plus a suffix, with hash 0.
   */
  public Map<String, Integer> countOccurrences(String[] in) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385909;
    int r = reverseBytes ^ 0x10f36275;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < z; i++) {
      String s = in[i];
      int h = (s == null) ? 0 : s.hashCode();
      // r - r is zero, so mix ^= mix ^ h leaves mix equal to h, the current string's hash.
      mix ^= r - r + (mix ^ h);
      // Runs once with next = 0; the condition then tests whether (state | mix) ^ (mix & 0x1a3) is
      // non-negative.
      int iter = 1;
      while (iter > 0) {
        int next = iter - 1;
        if (((state | mix) ^ mix & 0x1a3) >= next) {
          k += mix * h;
        } else {
          k -= (mix | r) ^ mix & 0x225;
        }
        iter = next;
      }
      int t = r ^ r >>> (h & 0x1f);
      r = t + (Integer.rotateRight(mix, t & 0x1f) ^ Integer.rotateRight(k, state & 0x1f));
      String cleanKey = ((s == null) ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(k, 22) + r ^ mix) & 0x1f);
      Integer prev = out.get(cleanKey);
      // The first sighting of a key starts at 0, so the stored count becomes 1.
      if (prev == null) prev = 0;
      out.put(cleanKey, Integer.valueOf(prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Builds up to 32 mixed ints from nums and state, then insertion-sorts them ascending, or
   * descending when the flag is set.
   */
  public int[] insertionSortMix(int[] nums, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385401;
    int r = bitCount ^ 0x10f36079;
    int z = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[z];
    for (int i = 0; i < z; i++) {
      int num = nums[i];
      // (r ^ r) is zero, so this branch runs only when r is non-negative.
      if ((r ^ r) <= r) {
        // mix - mix is zero, so this is r ^ bitCount(...), which changes only the low six bits of
        // r.
        r = r ^ Integer.bitCount(k - ((mix | mix) ^ mix & 0x255)) ^ mix - mix;
      }
      int base = state;
      k = (mix ^ base) - ((r | num) ^ r & 0x3b7);
      r ^= mix - r + (num + r) * 509;
      mix -= (mix >> (k & 0x1f)) - (base + r);
      out[i] = Integer.rotateLeft(k, 4) + r ^ mix;
    }
    // Insertion sort: each value is shifted left past larger values (or smaller ones when
    // descending). Strict comparison stops at equal values, so the sort is stable.
    int i = 1;
    while (i < z) {
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
      i++;
    }
    return out;
  }

  /**
   * Same counting scheme as countOccurrences, with a different mix: the trimmed string plus a hex
   * suffix from 0 to 1f, kept in first-seen order.
   */
  public Map<String, Integer> countTrimmedKeys(String[] in) {
    int mix = state;
    int k = Integer.reverse(mix) ^ 0x10f361e5;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < z; i++) {
      String s = in[i];
      int h = (s == null) ? 0 : s.hashCode();
      // Precedence gives mix ^ (8887055 + (reverseBytes(state) ^ 0x10f361e5)).
      int t = mix ^ 8887055 + (Integer.reverseBytes(state) ^ 0x10f361e5);
      int rounds = 3;
      do {
        if ((k ^ 0x10f361e5) <= k) {
          t -= k - state;
        } else {
          k -= Integer.rotateLeft(k, state & 0x1f) ^ (Integer.lowestOneBit(rounds) ^ t);
        }
      } while (--rounds > 0);
      // Precedence gives t ^ (t - h).
      mix = t ^ t - h;
      int m = 3;
      while (m > 0) {
        // k * k wraps and is compared as signed, so large k can still take the k + k branch.
        mix ^= k * k >= 19 ? Integer.rotateRight(284385765, mix & 0x1f) : k + k;
        m--;
      }
      k += Integer.reverseBytes(284385765) ^ mix;
      String cleanKey = ((s == null) ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(284385765, 31) + k ^ mix) & 0x1f);
      Integer prev = out.get(cleanKey);
      if (prev == null) prev = 0;
      out.put(cleanKey, Integer.valueOf(prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, cutting after a character whenever the
   * low two bits of check are zero. Joined, the pieces equal the scanned prefix, no piece is
   * empty, and null or "" gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385745;
    int r = reverseBytes ^ 0x10f361d1;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int shift = c & 0x1f;
      // (mix ^ mix) is zero, so only the first term changes r.
      r = (r ^ (mix * mix ^ mix << shift)) + (mix ^ mix);
      mix = mix + k ^ (state ^ k);
      int q = 0;
      while (q < 4) {
        // (k | k) is k, so this reduces to r ^ (k & 0x3da), and each of the four rounds yields the
        // same value.
        k = k ^ r ^ ((k | k) ^ k & 0x3da);
        q++;
      }
      k ^= Integer.rotateLeft(mix, shift) + (r + c) * 171;
      buf.append(c);
      int check = Integer.rotateLeft(k, 7) ^ mix ^ r;
      if ((check & 0x3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Adds any leftover characters after the last cut as a final piece.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Emits one character per scanned input character, walking the first n characters from last to
   * first. For input longer than 64, it reverses the first 64 characters, not the last.
   */
  public String reverseMix(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385435;
    int r = reverseBytes ^ 0x10f3609b;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt((n - 1) - i);
      int j = 0;
      while (j < 3) {
        // (k | k) ^ (k & 0x105) equals k with bits 0x105 cleared, so k loses that value each
        // round.
        k -= (k | k) ^ k & 0x105;
        r = mix - state;
        j++;
      }
      r -= Integer.rotateRight(k, k & 0x1f) + ((mix | r) ^ mix & 0x385);
      int t = mix + Integer.rotateRight(k, state & 0x1f);
      Integer.lowestOneBit(c);
      j = 0;
      while (j < 2) {
        t += (r + k) * 981;
        j++;
      }
      int u = t ^ (r + r) * 489 - (Integer.reverse(c) ^ k);
      mix = u + (u - r + (u ^ r));
      // The mask gives 0 to 63, and adding 32 maps it to 32 to 95, so every output character is in
      // the range from space to '_'.
      int out = (Integer.rotateLeft(k, 26) - r ^ mix) & 0x3f;
      out = out + 32;
      sb.append((char) out);
    }
    return sb.toString();
  }

  /**
   * Straight-line mix of two ints, with a single four-way switch. a and b enter mainly through b ^
   * a ^ state, but case 3 also rotates by a, so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ state;
    int m = Integer.bitCount(k) ^ 0x10f3625d;
    int mix = state;
    int t = 284385885 + ((k << (k & 0x1f)) + (284385885 >> (mix & 0x1f)));
    int u = t - (((k | t) ^ k & 0x187) + (t + k));
    int x = u ^ k - m - ((u | m) ^ u & 0x13f);
    int base = x | k;
    // The & 3 keeps the selector in 0 to 3.
    switch ((x & 0x1df ^ base) & 3) {
      case 0:
        x += k;
        break;
      case 1:
        k += k & 0x1e1 ^ base;
        break;
      case 2:
        x = (mix + m) * 495;
        break;
      case 3:
        x += Integer.rotateRight(x, a & 0x1f);
        break;
      default:
        k ^= x + x;
        break;
    }
    int mixed = x + Integer.rotateLeft(k, k & 0x1f);
    mixed += Integer.reverse(state) ^ m;
    mixed = Integer.rotateLeft(mixed, 19) - m;
    return mixed ^ k;
  }

  /**
   * Folds up to 64 characters into an int, starting from seed ^ state. Each character runs two x/k
   * rounds and then picks a branch by comparing a masked form of k to 14.
   */
  public int hashChars(String s, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int k = 284385381;
    int m = reverse ^ 0x10f36065;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int j = 2;
      int shift;
      do {
        x = (x ^ k) - x * m;
        shift = x & 0x1f;
        k += Integer.rotateLeft(x, shift) + (x >> (m & 0x1f));
      } while (--j > 0);
      int t = x + k;
      // Shifts k by the character's low five bits; for example, 'A' shifts by 1.
      k ^= k << (c & 0x1f);
      int base = state;
      // Precedence gives (k | base) ^ (k & 0x329), tested for inequality with 14.
      if (((k | base) ^ k & 0x329) != 14) {
        t ^= Integer.rotateRight(t, base & 0x1f) - ((c | t) ^ t & 0x3a9);
        k += (state | k) ^ k & 0x21a ^ x - x;
      } else {
        x ^= (k >> shift) + ((x | t) ^ x & 0x3c4);
      }
      m = t ^ (Integer.lowestOneBit(state) ^ x);
    }
    int result = Integer.rotateLeft(k, 12) + m;
    result ^= x;
    return result;
  }

  /**
   * Counts up to 64 characters into 10 bins, each character adding 1 to 4 ((r & 3) + 1) to one
   * bin. The bin total therefore lies between n and 4n, and null or "" gives all zeros.
   */
  public int[] histogramMod10(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385065;
    int r = reverseBytes ^ 0x10f35f29;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      r = r + (mix + r ^ (Integer.highestOneBit(c) ^ r)) + (k - mix + (state ^ k));
      k -= (Integer.reverseBytes(c) ^ r) - (k + r);
      int z = 0;
      while (z < 2) {
        r ^= Integer.reverse(k);
        mix ^= (mix >> (k & 0x1f)) + (mix ^ mix);
        z++;
      }
      int bucket = Integer.rotateLeft(k, 6) ^ mix ^ r;
      // Clearing the sign bit keeps bucket % 10 within 0 to 9.
      bucket &= 0x7fffffff;
      bucket = bucket % 10;
      bins[bucket] += (r & 3) + 1;
    }
    return bins;
  }

  /**
   * Creates a new HashMixer12 on each call, takes its mixSingle of seed, and then mixes that
   * result with state through four fixed rounds.
   */
  public int mixViaHelper(int seed) {
    HashMixer12 h12 = new HashMixer12();
    int hx = h12.mixSingle(seed);
    int aux = Integer.bitCount(state ^ hx) ^ 0x10f36202;
    int acc = 0;
    // Counts down 4, 3, 2, 1, with next equal to 3, 2, 1, 0 folded into acc.
    int remaining = 4;
    while (remaining > 0) {
      int next = remaining - 1;
      int t = acc - Integer.rotateRight(aux, acc & 0x1f);
      acc = t + (t ^ next);
      remaining = next;
    }
    // aux - (aux - state) wraps to exactly state, so tail is state minus the rotated acc term.
    int tail = aux - (aux - state) - (Integer.rotateRight(acc, hx & 0x1f) ^ acc - 284385794);
    return Integer.rotateLeft(284385794, 6) ^ acc ^ tail;
  }

  /**
   * Walks up to 32 longs from last to first and packs k, r and mix into one long. Null or empty
   * input packs the starting values.
   */
  public long mixLongArray(long[] in) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int k = 284385771;
    int r = reverse ^ 0x10f361eb;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < z; i++) {
      long v = in[z - 1 - i];
      // XOR-folds the two halves into an int; for example, 0x0000000100000002 gives 3.
      int big = (int) (v ^ v >>> 32);
      int t = k ^ mix << (state & 0x1f);
      mix += (mix + mix) * 439;
      // t - t is zero and (r | r) is r, so k = t + (r ^ (r & 0x169)).
      k = t + (t - t + ((r | r) ^ r & 0x169));
      int shift = r & 0x1f;
      int u;
      // The folded input value big is used only in this branch, which runs when r >>> shift is
      // exactly 20.
      if (r >>> shift == 20) {
        k = mix + mix;
        u = k >> (big & 0x1f);
      } else {
        u = r ^ Integer.rotateRight(k, shift) - (mix + mix) * 95;
      }
      r = u - Integer.rotateRight(mix, k & 0x1f) ^ (k + mix) * 685;
      int remaining = 3;
      while (remaining > 0) {
        int next = remaining - 1;
        k += mix << (r & 0x1f);
        r = (k + k) * 259 - (mix >>> (next & 0x1f));
        remaining = next;
      }
    }
    return (long) (Integer.rotateLeft(k, 25) + r ^ mix) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Like mixAndSort: up to 32 mixed ints derived from nums and state, selection-sorted by the
   * flag.
   */
  public int[] sortMixed(int[] nums, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385396;
    int r = reverseBytes ^ 0x10f36074;
    int z = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[z];
    for (int i = 0; i < z; i++) {
      int num = nums[i];
      r ^= mix * k;
      int j = 0;
      while (j < 4) {
        // Four signed comparisons choose between shifting mix by num's low five bits and reducing
        // k by r * j; when j is 0, that reduction is zero.
        if ((k ^ r) >= r) {
          mix -= k << (num & 0x1f);
        } else {
          k -= r * j;
        }
        j++;
      }
      int t = mix ^ (Integer.highestOneBit(k) ^ k) - Integer.rotateRight(r, k & 0x1f);
      mix = t ^ (num + t) * 621;
      out[i] = Integer.rotateLeft(k, 26) ^ mix ^ r;
    }
    // selection sort
    for (int i = 0; i < z; i++) {
      int best = i;
      for (int j = i + 1; j < z; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first n characters read in reverse, cutting where the low bit of the check is zero.
   * The joined pieces equal that prefix reversed.
   */
  public String[] splitOddChunks(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385022;
    int r = bitCount ^ 0x10f35efe;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt((n - 1) - i);
      int t = k - (Integer.rotateLeft(mix, k & 0x1f) ^ mix - r);
      mix -= (t + c) * 733;
      int rotated = Integer.rotateLeft(t, 1);
      int base = state;
      // Precedence gives t ^ (base + t).
      k = t ^ base + t;
      int u = r - (r ^ c) ^ rotated + mix * base ^ mix + mix;
      r = u - (((u | mix) ^ u & 0x275) + (k - k));
      buf.append(c);
      if (((Integer.rotateLeft(k, 27) + r ^ mix) & 0x1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    // Copies the pieces into a String array of exactly the right size.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first n characters in forward order, cutting after a character when the low bit of
   * the check is zero.
   */
  public String[] splitEvenChunks(String s) {
    int reverseBytes = Integer.reverseBytes(state);
    int k = 284385440;
    int r = reverseBytes ^ 0x10f360a0;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = (r + c) * 251;
      int u = t ^ (r + t) * 563;
      int w = u + (u - r);
      int j = 0;
      while (j < 1) {
        if ((state + r) * 391 <= r) {
          r ^= r + k;
        } else {
          // w ^ w is zero, so this branch leaves k unchanged.
          k -= w ^ w;
        }
        j++;
      }
      int check = w - (k - state);
      buf.append(c);
      if (((Integer.rotateLeft(k, 2) + r ^ check) & 0x1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * a and b enter only through a ^ b, so combineInts(a, b) equals combineInts(b, a). Any pairs
   * with the same XOR, such as (1, 2) and (0, 3), give the same result.
   */
  public int combineInts(int a, int b) {
    int m = Integer.bitCount(a ^ b ^ state) ^ 0x10f361a4;
    int t = Integer.reverseBytes(m) ^ 0x10f361a4;
    int mix = state;
    int u = t - (0x10f361a4 ^ mix);
    int k = 284385700 - ((mix + 284385700) * 643 - Integer.rotateRight(m, 4));
    int x = u ^ u - state;
    int w = m - ((k + m) * 387 + (m - k));
    int y = w ^ (w - k ^ k * w);
    int j = 0;
    while (j < 4) {
      int base = state;
      x = x + y ^ (x + base) * 973;
      k ^= base + y + (k - y);
      j++;
    }
    // Precedence gives x ^ (rotateLeft(k, 16) - y).
    return x ^ Integer.rotateLeft(k, 16) - y;
  }

  /**
   * Reverse-order split of the first n characters, cutting where bit 1 of the check is zero.
   * Returns a List.
   */
  public List<String> splitOnMask(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int k = 284385549;
    int r = reverseBytes ^ 0x10f3610d;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt((n - 1) - i);
      int t = r + (r - c);
      for (int j = 0; j < 2; j++) {
        // The wrapped product state * t is compared as signed with k, twice per character.
        if (state * t > k) {
          mix ^= c;
        } else {
          k ^= (Integer.highestOneBit(mix) ^ mix) - (t - j);
        }
      }
      int u = mix + (Integer.highestOneBit(state) ^ mix);
      int j = 0;
      while (j < 2) {
        // (k | k) ^ (k & 0x316) is k with bits 0x316 cleared.
        t += (k | k) ^ k & 0x316;
        k += (k + k) * 339 - (state + k) * 355;
        j++;
      }
      // Shift by u's low five bits; a shift of 0 leaves r equal to t.
      r = t << (u & 0x1f);
      mix = u + ((u << (c & 0x1f)) - ((u | k) ^ u & 0x394));
      buf.append(c);
      if (((Integer.rotateLeft(k, 2) ^ mix ^ r) & 0x2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Returns one mixed int per element, for up to 32 elements, with mix, k and r carried from each
   * element into the next.
   */
  public int[] mixIntArray(int[] in) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int k = 284385654;
    int r = reverse ^ 0x10f36176;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[z];
    for (int i = 0; i < z; i++) {
      int v = in[i];
      int t = k ^ ((k | v) ^ k & 0xa4);
      int j = 4;
      do {
        // j runs 4, 3, 2, 1, rotating r by that count before a signed comparison with t.
        if (Integer.rotateRight(r, j & 0x1f) <= t) {
          t ^= (t + mix) * 561 ^ (Integer.lowestOneBit(v) ^ mix);
        } else {
          mix ^= ((mix | mix) ^ mix & 0x23c) + (state ^ r);
        }
      } while (--j > 0);
      r -= r * v;
      // Signed threshold, so any negative r takes the else branch.
      if (r >= 23) {
        mix ^= v + r;
      } else {
        t = ((mix | t) ^ mix & 0x3a0) - t * r;
      }
      k = t + (state * t + r * r);
      out[i] = Integer.rotateLeft(k, 24) + r ^ mix;
    }
    return out;
  }

  /**
   * Scales each input by a factor from 1 to 128 and divides by |r| + 1, which is at least 1. A
   * result keeps the input's sign, zero stays zero, and NaN and infinities stay NaN and infinite.
   * Only the low 32 bits of the IEEE bit pattern drive the mix.
   */
  public double[] mixDoubles(double[] in) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385859;
    int r = bitCount ^ 0x10f36243;
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[z];
    for (int i = 0; i < z; i++) {
      long bits = Double.doubleToLongBits(in[i]);
      int num = (int) bits;
      int remaining = 1;
      while (remaining > 0) {
        int next = remaining - 1;
        if ((k + k) * 59 != 14) {
          k -= k * num;
        } else {
          k = k - next + (k >>> (r & 0x1f));
        }
        remaining = next;
      }
      int shift = num & 0x1f;
      int t = r ^ k - r + (mix << shift);
      int sum = mix + t;
      int u = mix + (sum ^ sum * 747) ^ t + t;
      r = t - ((state + u) * 765 >= t ? (u << shift) - num : u + num);
      mix = (r + k) * 459 + (k - r);
      // Casting r to double before Math.abs means r = Integer.MIN_VALUE gives 2147483648.0 instead
      // of staying negative.
      out[i] = in[i] * (((Integer.rotateLeft(k, 6) ^ mix ^ r) & 0x7f) + 1.0D) / (Math.abs((double) r) + 1.0D);
    }
    return out;
  }

  /**
   * Forward split of the first n characters, cutting after a character when bit 2 of the check is
   * zero.
   */
  public List<String> splitByBits(String s) {
    int reverseBytes = Integer.reverseBytes(state);
    int k = 284385219;
    int r = reverseBytes ^ 0x10f35fc3;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      Integer.reverse(k);
      Integer.rotateRight(r, k & 0x1f);
      int shift = r & 0x1f;
      int w = Integer.rotateRight(r, c & 0x1f);
      int q = 0;
      while (q < 3) {
        int t = w | r;
        w += t ^ r & 0x14e ^ (w & 0x35 ^ t);
        // k is overwritten each round, so only the value from the third round carries on.
        k = Integer.rotateLeft(w, shift);
        q++;
      }
      // Precedence gives (k - k) ^ (...), so u = lowestOneBit(state) ^ r.
      int u = k - k ^ (Integer.lowestOneBit(state) ^ r);
      r += (r + u) * 847 - (r - r);
      buf.append(c);
      int check = Integer.rotateLeft(k, 31) - r ^ u;
      if ((check & 0x4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Scales each value by a factor from 1 to 128 over |k| + 1. k and dbl never change inside the
   * loop, so the divisor is the same for every element in one call.
   */
  public double[] scaleDoubles(double[] in) {
    int mix = state;
    int k = 0x10f36259 ^ Integer.reverseBytes(mix);
    int z = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[z];
    for (int i = 0; i < z; i++) {
      long bits = Double.doubleToLongBits(in[i]);
      int num = (int) bits;
      int dbl = k + k;
      Integer.rotateLeft(mix, k & 0x1f);
      Integer.rotateRight(k, dbl & 0x1f);
      int j = 0;
      while (j < 4) {
        // mix drops by (state + k) * 117 four times per element, wrapping.
        mix -= (state + k) * 117;
        j++;
      }
      out[i] = in[i] * (((Integer.rotateLeft(dbl + (dbl - num), 14) + k ^ mix) & 0x7f) + 1.0D)
          / (Math.abs((double) k) + 1.0D);
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first and adds 1 to 4 to one of 14 bins per
   * character.
   */
  public int[] histogramMod14(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int k = 284385685;
    int r = bitCount ^ 0x10f36195;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] bins = new int[14];
    for (int i = 0; i < n; i++) {
      char c = str.charAt((n - 1) - i);
      int b = Integer.rotateRight(r, k & 0x1f);
      r -= Integer.bitCount(state) ^ b;
      k = b + mix * r;
      int remaining = 1;
      while (remaining > 0) {
        int next = remaining - 1;
        // (r ^ r) is zero, so this tests mix >= 0.
        if ((r ^ r) <= mix) {
          k -= (mix + r) * 553;
        } else {
          r -= (r | next) ^ r & 0xb ^ k * k;
        }
        remaining = next;
      }
      int j = 2;
      do {
        if ((Integer.lowestOneBit(state) ^ r) >= j) {
          // (r ^ r) is zero, so mix becomes the negation of (r | k) ^ (r & 0x169).
          mix = (r ^ r) - ((r | k) ^ r & 0x169);
        } else {
          int shift = mix & 0x1f;
          mix -= (k << shift) + Integer.rotateRight(k, shift);
        }
      } while (--j > 0);
      mix = mix + (Integer.rotateRight(k, c & 0x1f) ^ k + c) ^ r - r;
      // Clearing the sign bit keeps the index within 0 to 13.
      bins[((Integer.rotateLeft(k, 14) ^ mix ^ r) & 0x7fffffff) % 14] += (r & 3) + 1;
    }
    return bins;
  }

  /**
   * Forward split of the first n characters, cutting where bit 2 of the check is zero. Returns an
   * array.
   */
  public String[] splitByMask(String s) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int k = 284385042;
    int r = reverse ^ 0x10f35f12;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int b = r - ((k >>> (state & 0x1f)) + ((r | k) ^ r & 0x150));
      int remaining = 1;
      while (remaining > 0) {
        int next = remaining - 1;
        // The wrapped product (b + b) * 301 is compared as signed with k.
        if ((b + b) * 301 < k) {
          k += (k >>> (c & 0x1f)) + (Integer.reverseBytes(mix) ^ mix);
        } else {
          b -= k + next ^ ((b | mix) ^ b & 0x3ca);
        }
        remaining = next;
      }
      // b ^ b is zero, so u equals mix.
      int u = mix ^ (b ^ b);
      r = b ^ k >>> (c & 0x1f);
      int w = u ^ r + u;
      int j = 0;
      while (j < 4) {
        w += state ^ w;
        // Precedence gives (r + r) ^ (w * j); when j is 0, r is simply doubled.
        r = r + r ^ w * j;
        j++;
      }
      mix = w ^ (w + k) * 813;
      buf.append(c);
      if (((Integer.rotateLeft(k, 2) ^ mix ^ r) & 0x4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same contract as rekeyMap: prefix + key + hex suffix in insertion order, values stringified, a
   * null map gives an empty map, and collisions keep the last value.
   */
  public Map<String, String> rekeyMapSeeded(Map<String, String> in, String prefix) {
    int k = state;
    int r = Integer.bitCount(k) ^ 0x10f36007;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int remaining = 1;
      while (remaining > 0) {
        int next = remaining - 1;
        // Runs once with next = 0, testing whether (0x10f36007 | r) ^ 4 is zero.
        if (((0x10f36007 | r) ^ 4) == next) {
          k += Integer.rotateLeft(r, state & 0x1f) ^ (k ^ hash);
        } else {
          r += r >>> 7 ^ (r + 284385287) * 307;
        }
        remaining = next;
      }
      int t = k
          + ((r ^ (r - 284385287 ^ (r ^ r)) ^ Integer.highestOneBit(state)) + ((k | 0x10f36007) ^ k & 0x328));
      int base = state;
      // r is reset from state on every entry, so the previous entry reaches the suffix only
      // through t and k.
      r = 284385287 * base;
      int u = t ^ (r + t) * 473 + (284385287 - r);
      // Signed comparison against the key's hash selects between two ways of deriving k.
      if (284385287 + u > hash) {
        r -= u ^ hash;
        k = u ^ (Integer.reverse(hash) ^ r ^ 0x10f36004);
      } else {
        k = u - (base * u + (Integer.bitCount(hash) ^ r));
      }
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(284385287, 10) + r ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with state through two fixed rounds and four counted rounds.
   */
  public int mixSingle(int seed) {
    int k = state ^ seed;
    int h = Integer.bitCount(k) ^ 0x10f3622d;
    int i = 0;
    while (i < 2) {
      // k + i == k holds only when i is 0, so the first round always updates h and the second
      // always updates k.
      if (k + i == k) {
        h += k - seed ^ ((0x10f3622d | k) ^ 0xc);
      } else {
        k ^= (Integer.lowestOneBit(state) ^ h) + ((h | i) ^ h & 0xf8);
      }
      i++;
    }
    int t = Integer.rotateLeft(k, seed & 0x1f) - (k + seed) * 629;
    int z = t - state;
    int rounds = 4;
    do {
      // z - t equals -state until z changes, so this branch runs only when state is -22. With any
      // other state, all four rounds add to h.
      if (z - t == 22) {
        z -= (t >>> (t & 0x1f)) - ((t | t) ^ t & 0x241);
      } else {
        h += (t + rounds) * 483;
      }
    } while (--rounds > 0);
    int q = h + ((seed + t) * 25 - (h << (h & 0x1f)));
    return Integer.rotateLeft(z - (z >> (q & 0x1f) ^ ((state | t) ^ t & 0x24d)), 28) ^ t ^ q;
  }
}
