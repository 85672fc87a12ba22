/*
 * Turns ints, strings, byte arrays, doubles, int matrices and string maps into deterministic
 * scrambled values, hash-chosen chunks, bucket maps, bucket counts and match indexes. Each method
 * starts a few local int registers from the public seed field, sometimes folded with an argument
 * such as n, key or salt, and threads them through per-element rounds of rotations, shifts, XORs
 * and wrapping multiplications. Methods write no fields, and apart from mixWithHelper, which also
 * uses a helper hasher, each result depends only on the arguments and seed. Inputs are read only
 * up to a fixed cap, and null arrays, strings and maps are treated as empty.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing20.MixingHasher2;

/**
 * Deterministic bit-mixing transforms over ints, strings, bytes and collections.
 * Inputs are capped in length (16, 32 or 64 elements depending on the method).
 */
public final class BitMixer {
  /**
   * Every method reads this public, non-final field as a starting register, so assigning it
   * changes all later results; several methods read it more than once per call, so it should not
   * change while a call runs.
   */
  public int seed = 383187;
  /**
   * Fixed per instance by the constructor; the parameters named salt in mixString and mixBytesLoop
   * shadow this field inside those methods.
   */
  public final long salt;

  /**
   * The field initializer and this assignment are the only state set up, so every new instance
   * starts with the same seed and salt and gives identical outputs until seed is reassigned.
   */
  public BitMixer() {
    salt = 811829391L;
  }

  /** Counts each trimmed string suffixed with a hashed hex digit. */
  public Map<String, Integer> tallyStrings(String[] items) {
    // h, k and state carry over between iterations, so an item's hex suffix depends on every item
    // before it as well as on its own hash.
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 811829459;
    int k = reversed ^ 0x306388d3;
    // At most 32 items are read: a null array gives an empty map and entries from index 32 on are
    // ignored.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String item = items[idx];
      int hash;
      // A null item feeds hash 0 into the mix and later contributes an empty base string to its
      // key.
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int t = Integer.reverse(state) ^ k;
      int shift = state & 0x1f;
      // Subtraction binds tighter than XOR, so this is k ^ (t - (k >> shift)), with shift taken
      // from state's low five bits.
      int u = k ^ t - (k >> shift);
      if ((Integer.highestOneBit(hash) ^ h) > h) {
        state += h & 0x212 ^ (h | state);
      } else {
        u ^= state >> shift;
      }
      k = (u >> (hash & 0x1f)) - (u ^ Integer.reverse(state));
      Integer.lowestOneBit(state);
      for (int r = 0; r < 4; r++) {
        state += Integer.rotateLeft(state, k & 0x1f);
      }
      h = (k | hash) ^ k & 0x2db;
      String raw = items[idx];
      // The suffix is the low five bits of the mix, 0 to 31, in unpadded hex, so it has one or two
      // digits: 26 gives "1a", and " foo " would count under "foo1a". Equal trimmed strings share
      // a key only when their suffixes also match.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - k ^ state) & 0x1f);
      // A new key starts at 1; putting an existing key again keeps its first-insertion position,
      // so map order is the order in which keys first appeared.
      Integer count = counts.get(key);
      int c = 1;
      if (count != null) {
        c = 1 + count.intValue();
      }
      counts.put(key, c);
    }
    return counts;
  }

  /** Cumulative XOR mix of the input array (returns the long state after each step). */
  public long[] cumulativeLongs(int[] xs) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811830273;
    int k = bits ^ 0x30638c01;
    // At most 32 elements are read, and the output array has exactly that many slots.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      int t = k ^ h - state;
      int u = t - ((h | t) ^ h & 0x36b);
      h += this.seed ^ u;
      int rounds = 1;
      // The loop body runs once: rounds starts at 1, becomes 0 after the pass, and the next check
      // breaks.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (u - u <= u) {
          u -= (this.seed + h) * 47;
        } else {
          h += h - u - (Integer.bitCount(u) ^ h);
        }
        rounds = next;
      }
      k = u ^ ((u | state) ^ u & 0x387) - (this.seed + h) * 651;
      // Shift binds tighter than &, and & tighter than ^: the mixed int goes to the high 32 bits
      // and h, zero-extended by the mask, fills the low 32 bits. Without the mask a negative h
      // would sign-extend and flip every high bit. Because acc is XOR-accumulated, out[i] ^
      // out[i-1] recovers step i's packed word.
      acc ^= (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /** Pure integer scramble repeated over ints[]; returns ints[]. */
  public int[] mixInts(int[] xs) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811829725;
    int k = bits ^ 0x306389dd;
    // Caps the input at 32 values; output length equals the capped input length.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      int t = h + (k * state ^ (Integer.reverse(h) ^ k));
      k = (Integer.reverseBytes(this.seed) ^ t) - ((t | t) ^ t & 0x13);
      // Compares the wrapped sum state + x with t as signed ints; the then path changes k and
      // turns t into -t (t - 2t), while only the else path reassigns state here.
      if (state + x > t) {
        k -= t ^ x;
        t -= t + t;
      } else {
        state = Integer.rotateRight(t, t & 0x1f);
      }
      int base = this.seed;
      int u = t + (state + base) * 163;
      state -= Integer.bitCount(base) ^ k ^ k << (u & 0x1f);
      h = u - (this.seed * k + (x + u) * 973);
      // Parsed as (rotateLeft(h, 5) + k) ^ state; each output depends on all earlier inputs
      // through the carried registers.
      out[idx] = Integer.rotateLeft(h, 5) + k ^ state;
    }
    return out;
  }

  /** Matrix digest (ints[][] -> long); each row is read from its end. */
  public long digestMatrix(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 811830344;
    int k = reversed ^ 0x30638c48;
    // Reads at most 16 rows; a null or empty grid skips the loops and returns the packed initial
    // registers.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      // Null rows are skipped without advancing any register, so they have the same effect as
      // empty rows.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads the capped row back to front: for a 20-element row cols is 16, so c = 0..15
          // visits indexes 15 down to 0 and indexes 16 to 19 are never read.
          int v = grid[r][cols - 1 - c];
          int t = Integer.rotateRight(h, state & 0x1f) + (state + v) * 901;
          int u = h + (Integer.rotateLeft(h, k & 0x1f) + (Integer.lowestOneBit(k) ^ k));
          k -= Integer.rotateRight(u, t & 0x1f);
          int rounds = 2;
          // The pre-decrement makes the body run twice, with rounds at 2 and then 1.
          do {
            if (Integer.rotateRight(k, k & 0x1f) <= 25) {
              u -= k * t;
            } else {
              t += (t | k) ^ t & 0x11d;
            }
          } while (--rounds > 0);
          int base = this.seed;
          state = ((u | t) ^ u & 0x355 ^ (k ^ base)) + t;
          h = u + (base + k - (v + state) * 867);
        }
      }
    }
    // Same packing as the long-array methods: high half (rotateLeft(h, 1) + k) ^ state, low half h
    // zero-extended.
    return (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /** Prefix mixing: out[i] is the running sum of the mixed values up to x[i]. */
  public long[] prefixMix(int[] xs) {
    int state = this.seed;
    Integer.reverse(state);
    // Caps the input at 32 values; a null array gives an empty result.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    int h = 811829705;
    long prefix = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      // Parsed as (state + x) ^ (h >> (state & 0x1f)); the arithmetic shift copies h's sign bit
      // into the vacated bits.
      int t = state + x ^ h >> (state & 0x1f);
      int shift = h & 0x1f;
      state = h >>> shift;
      int shift2 = state & 0x1f;
      // sel is the low two bits of h shifted left by shift2; whenever shift2 is 2 or more, the
      // shifted-in zeros make sel 0, so cases 1 to 3 need shift2 of 0 or 1. Case 0 adds a rotation
      // of t to state, 1 rebuilds state from h rotated by x, 2 folds seed into h, 3 feeds x into
      // t.
      int sel = h << shift2 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              state ^= Integer.lowestOneBit(x) ^ h;
            } else {
              t += (t << shift2) + t * x;
            }
          } else {
            h += this.seed ^ state;
          }
        } else {
          state = Integer.rotateRight(h, x & 0x1f);
        }
      } else {
        state += Integer.rotateRight(t, shift);
      }
      int u = h ^ (Integer.reverseBytes(x) ^ t ^ this.seed * state);
      // Four passes; each pass either rebuilds u from t or reduces state, depending on a signed
      // comparison that can change between passes.
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((this.seed + u) * 363 < state) {
          u = Integer.rotateLeft(t, state & 0x1f) ^ t >> (t & 0x1f);
        } else {
          state -= (state | state) ^ state & 0x1dc;
        }
        rounds = next;
      }
      h = u + ((u ^ t) - (Integer.lowestOneBit(this.seed) ^ t));
      // prefix is a long sum that wraps silently on overflow, so out[i] - out[i-1] recovers step
      // i's packed word.
      prefix += (long) (state ^ Integer.rotateLeft(h, 27) + t) << 32 ^ h & 0xffffffffL;
      out[idx] = prefix;
    }
    return out;
  }

  /** Split string into chunks using hashed boundary rule; returns pieces. */
  public List<String> chunkString(String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int h = 811829454;
    int k = swapped ^ 0x306388ce;
    // A null string becomes empty, giving an empty list.
    if (s == null) s = "";
    // Only the first 64 characters are read; the rest of the string is ignored.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = s.charAt(idx);
      // Each character enters the mix both as a rotation amount and later through its bit count
      // and value.
      int t = Integer.rotateRight(state, ch & 0x1f) - (h + state);
      int shift = state & 0x1f;
      k = Integer.rotateRight(k, shift) ^ state << shift;
      int u = t + (((state | k) ^ state & 0x19b) + (t - t));
      int v = state + ((Integer.bitCount(state) ^ u) + u * k);
      state = v + ((Integer.bitCount(ch) ^ v) + ((k | ch) ^ k & 0x1f4));
      h = state + k ^ Integer.rotateLeft(state, 1);
      // The character is appended before the boundary test, so a boundary closes the piece with
      // the current character included.
      cur.append(ch);
      // Ends a piece when the low three bits of the mix are all zero.
      if (((Integer.rotateLeft(h, 30) + k ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the unterminated tail; no piece is empty, and the pieces joined in order rebuild the
    // first 64 characters.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Expand up to 64 longs from a counter seeded with n. */
  public List<Long> expandLongs(int n) {
    // n both seeds the state and fixes the count, so it affects every value as well as the list
    // length.
    int state = seed ^ n;
    int bits = Integer.bitCount(state);
    int h = 811829897;
    int k = bits ^ 0x30638a89;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: n = -5 gives an empty list and n = 100 gives 64 values.
    int count = Math.min(64, Math.max(0, n));
    for (int idx = 0; idx < count; idx++) {
      int shift = state & 0x1f;
      // h and state do not change inside this loop, so the two passes add (h + state) * 323 twice
      // in wrapping arithmetic.
      for (int r = 0; r < 2; r++) {
        k += (h + state) * 323;
      }
      int rounds = 2;
      int t = h + ((state | idx) ^ state & 0x50 ^ seed * state);
      k ^= state * idx;
      int u = t + (state >> shift);
      // Two passes with rounds at 2 and then 1; rounds also sets the rotation amount in the else
      // branch.
      do {
        if (((seed | state) ^ state & 0x2cf) == state) {
          u = state - idx + (Integer.bitCount(state) ^ k);
        } else {
          k ^= Integer.rotateRight(state, rounds & 0x1f) + ((k | k) ^ k & 0x55);
        }
      } while (--rounds > 0);
      int sum = state + idx;
      // sum ^ sum is zero, so h takes u's value.
      h = u - (sum ^ sum);
      state += (Integer.bitCount(h) ^ state) - sum;
      // Packs (rotateLeft(h, 23) - k) ^ state into the high half and h, zero-extended, into the
      // low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /** Bucket input ints by hash into 8 buckets; returns bucket -> list. */
  public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int h = 811829823;
    int k = swapped ^ 0x30638a3f;
    // Caps the input at 32 values; a null array gives an empty map.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      int t = (h ^ state * x) + (state << (k & 0x1f) ^ state + x);
      h = t - Integer.rotateLeft(k, t & 0x1f);
      // Three rounds; r serves both as the rotation amount applied to k and as the threshold it is
      // compared with.
      for (int r = 0; r < 3; r++) {
        if (Integer.rotateRight(k, r & 0x1f) > r) {
          h ^= h * x + this.seed * state;
        } else {
          state ^= h + h ^ (Integer.bitCount(r) ^ state);
        }
      }
      state -= h - k;
      // Masking with 0x7fffffff clears the sign bit so % 8 gives 0 to 7; a mixed value of -1 masks
      // to 2147483647, bucket 7. Without the mask a negative value would give a negative
      // remainder.
      int bucket = ((Integer.rotateLeft(h, 20) - k ^ state) & 0x7fffffff) % 8;
      // Lists are created on first use, so only buckets that receive a value appear, in order of
      // first use.
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bucket, lst);
      }
      // k is never reassigned inside the loop, so every stored value is x XORed with the same
      // seed-derived constant, not x itself.
      lst.add(Integer.valueOf(x ^ k));
    }
    return buckets;
  }

  /** Rolling mix to produce long[] (running difference). */
  public long[] rollingLongs(int[] xs) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int h = 811830080;
    int k = swapped ^ 0x30638b40;
    // Caps the input at 32 values; the output has one running total per value read.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long roll = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      // Parsed as (state - k) ^ (state >> (state & 0x1f)).
      int t = state - k ^ state >> (state & 0x1f);
      state = state ^ Integer.reverseBytes(h) ^ (t + state) * 393;
      int u = t + ((t | h) ^ t & 0x2ba) - (h - h + (this.seed ^ h));
      k = state >>> (u & 0x1f) ^ ((state | u) ^ state & 0x2d7);
      // The body runs once, with next equal to 0, so the else branch uses a zero shift.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((state ^ k) > k) {
          h ^= (this.seed + state) * 697 + (k + x) * 603;
        } else {
          state = k >>> (next & 0x1f);
        }
        rounds = next;
      }
      // sel is 0 to 3: 0 rebuilds k from squares of k and h, 1 rebuilds h from k and seed, 2 and 3
      // rebuild h from its lowest set bit and state.
      int sel = h >>> (k & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h = Integer.lowestOneBit(h) ^ state;
        } else {
          h = k * k + this.seed * k;
        }
      } else {
        k = k * k ^ h * h;
      }
      // roll is decremented by each packed word and wraps on overflow, so out[i-1] - out[i]
      // recovers step i's word.
      roll -= (long) (Integer.rotateLeft(h, 5) + k ^ state) << 32 ^ h & 0xffffffffL;
      out[idx] = roll;
    }
    return out;
  }

  /** Byte mixer keyed by the given key (returns bytes). */
  public byte[] mixBytesKeyed(byte[] bytes, int key) {
    // key is XORed with seed, so each key gives its own register stream over the same bytes.
    int state = key ^ seed;
    int bits = Integer.bitCount(state);
    int h = 811830004;
    int k = bits ^ 0x30638af4;
    // Caps the input at 32 bytes; output has the same length as the bytes read.
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = bytes[idx];
      state ^= state * k;
      // v is a signed byte, -128 to 127, and is sign-extended when added.
      int t = k + v - (state << (state & 0x1f));
      int u = t + Integer.rotateRight(state, t & 0x1f);
      // v & 0x1f stays in 0..31 even for negative bytes. Cases 0 and 1 XOR a computed w into h,
      // while 2 and 3 replace u and leave h unchanged; shifts of 2 or more always give sel 0.
      int sel = h << (v & 0x1f) & 3;
      int w;
      if (sel != 0) {
        if (sel != 1) {
          u = Integer.highestOneBit(seed) ^ h;
        } else {
          w = (state + h) * 987 - ((seed | u) ^ u & 0x3a4);
          h ^= w;
        }
      } else {
        w = state * v ^ (state ^ u);
        h ^= w;
      }
      k = u ^ (v + u) * 563 + (Integer.reverseBytes(u) ^ u);
      // The cast keeps only the low 8 bits of (rotateLeft(h, 10) - k) ^ state.
      out[idx] = (byte) (Integer.rotateLeft(h, 10) - k ^ state);
    }
    return out;
  }

  /** Simple 2-int combine. */
  public int combine(int a, int b) {
    // b enters only through key, while a also enters on its own at several later steps.
    int key = b ^ a ^ this.seed;
    int k = Integer.bitCount(key) ^ 0x30638b54;
    int base = this.seed;
    // The wrapping subtractions cancel, so h starts equal to seed.
    int h = 811830100 - (811830100 - base);
    int t = k - (Integer.bitCount(base) ^ h ^ k * h);
    // Case 0 rebuilds h from seed, key and t; case 1 scales t by key; case 3 adds key * a to t;
    // case 2 adds a value derived from key and a to h.
    int sel = (Integer.reverse(h) ^ t) & 3;
    int w;
    if (sel != 0) {
      if (sel == 1) {
        t -= t * key;
      } else if (sel != 2) {
        t += key * a;
      } else {
        w = key + a ^ h + key;
        h += w;
      }
    } else {
      h = this.seed + key;
      w = Integer.rotateLeft(t, t & 0x1f);
      h += w;
    }
    int u = h - (Integer.rotateLeft(h, a & 0x1f) ^ Integer.rotateLeft(h, key & 0x1f));
    // Parsed as rotateLeft(u - (a ^ key ^ ((u | t) ^ (u & 0x257))), 3) ^ key ^ t.
    return Integer.rotateLeft(u - (a ^ key ^ ((u | t) ^ u & 0x257)), 3) ^ key ^ t;
  }

  /** Cumulative XOR accumulate (returns long[]). */
  public long[] accumulateLongs(int[] xs) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811830261;
    int k = bits ^ 0x30638bf5;
    // Caps the input at 32 values; out[i] ^ out[i-1] recovers step i's packed word.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long c = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      // Built fresh for each element from the registers before this step; u[1] = h - h is zero, so
      // that round XORs state with h alone.
      int[] u = {k - state, h - h, h - k};
      for (int q = 0; q < 3; q++) {
        state ^= u[q] + h;
      }
      state += this.seed + k;
      k = Integer.rotateRight(k, state & 0x1f);
      for (int q = 0; q < 3; q++) {
        // The unsigned shift never yields a negative value, so at q = 0 the test fails and k is
        // updated; only q = 1 or 2 can take the state branch.
        if (k >>> (state & 0x1f) < q) {
          state -= state >> (this.seed & 0x1f) ^ (h ^ k);
        } else {
          k += Integer.rotateLeft(k, h & 0x1f) + (state - k);
        }
      }
      // Equivalent to h = 2h - x in wrapping arithmetic; this is where the element enters h.
      h += h - x;
      c ^= (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[idx] = c;
    }
    return out;
  }

  /** Mix ints into a cumulative XOR of longs derived from the seed and the provided ints. */
  public long[] mixLongsFromInts(int[] xs) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811829729;
    int k = bits ^ 0x306389e1;
    // Caps the input at 32 values; each slot holds the XOR of all packed words so far.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long c = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = xs[idx];
      // The rotate amount state & 0x1f is applied to the whole sum k ^ (rotated state + shifted
      // h), and seed * h is subtracted afterwards.
      int t = Integer.rotateRight(k ^ Integer.rotateLeft(state, h & 0x1f) + (h << (k & 0x1f)), state & 0x1f)
          - this.seed * h;
      h -= state - state;
      int rounds = 1;
      // Runs the body once, either rotating t by x and adding state without its top set bit, or
      // folding a rotation of state back into state.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (t - state != 28) {
          int high = Integer.highestOneBit(state) ^ state;
          t = Integer.rotateRight(t, x & 0x1f) + high;
        } else {
          state ^= Integer.rotateLeft(state, t & 0x1f);
        }
        rounds = next;
      }
      k = t + ((h >> (state & 0x1f)) + (x + t));
      // High half (rotateLeft(h, 1) - k) ^ state, low half h zero-extended, XORed into the running
      // value.
      c ^= (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xffffffffL;
      out[idx] = c;
    }
    return out;
  }

  /** Returns the index of the last key whose mixed value equals target, else -1. */
  public int findMatchIndex(int[] keys, int target) {
    // target is folded into the starting register, so the same key can match one target and not
    // another.
    int r = Integer.reverseBytes(this.seed ^ target) ^ 0x30638a28;
    // Caps the scan at 32 keys; a null or empty array returns -1.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int[] u = new int[3];
      u[0] = 0;
      int j = keys[i];
      Integer.bitCount(r);
      int t = (Integer.reverse(j) ^ 0x30638a28) - Integer.rotateLeft(r, r & 0x1f);
      int base = this.seed;
      r -= (t + base) * 723;
      u[1] = t << (base & 0x1f);
      u[2] = 811829800 - j;
      for (int k = 0; k < 3; k++) {
        r = (u[k] + t) * 703;
      }
      // Later matches overwrite found, so every capped key is checked and the last matching index
      // wins.
      if ((Integer.rotateLeft(811829800, 23) + r ^ t) == target) {
        found = i;
      }
    }
    return found;
  }

  /** Scrambles a string into printable ASCII characters (32..95). */
  public String scrambleString(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811829589;
    int k = bits ^ 0x30638955;
    // A null string is treated as empty and returns an empty string.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int c = state - (this.seed + h) * 79;
      int d = h ^ h - ch - h * h;
      // Compares a rotation of k with the character's code to choose between two ways of
      // rebuilding state.
      if (Integer.rotateRight(k, d & 0x1f) != ch) {
        state = (c - Integer.rotateLeft(c, ch & 0x1f) + d) * 835;
      } else {
        state = c - (((c | k) ^ c & 0x2cf) - (d ^ k));
      }
      // Four passes that rebuild d from k and state, neither of which changes inside the loop.
      for (int r = 0; r < 4; r++) {
        d = d ^ k ^ (k + state) * 299;
      }
      k -= Integer.rotateRight(state, state & 0x1f);
      int e = d + ((d + d) * 223 + Integer.rotateLeft(k, k & 0x1f));
      h = e - Integer.rotateRight(e, e & 0x1f);
      // The low six bits give 0 to 63, plus 32 gives 32 to 95: 0 becomes a space and 63 becomes
      // '_'. The output has exactly one character per input character read.
      sb.append((char) (((Integer.rotateLeft(h, 14) + k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Hash-derived byte scrambling. */
  public byte[] scrambleBytes(byte[] data, int seedLocal) {
    // seedLocal is XORed with seed, so each seedLocal gives its own register stream.
    int state = seedLocal ^ this.seed;
    int swapped = Integer.reverseBytes(state);
    int b = 811829618;
    int c = swapped ^ 0x30638972;
    // Caps the input at 32 bytes; a null array gives an empty result.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // Parsed as (b + c) & 3: case 0 rebuilds b from the byte's lowest set bit, 1 XORs a rotation
      // of state into c, 2 rebuilds b, 3 rebuilds c from state.
      int sel = b + c & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            c = state - c;
          } else {
            b = c * b - (b ^ state);
          }
        } else {
          c ^= Integer.rotateLeft(state, this.seed & 0x1f);
        }
      } else {
        b = Integer.lowestOneBit(v) ^ state;
      }
      int t;
      // state - state is zero, so this branch runs only when state is zero; otherwise t comes from
      // b and c.
      if (state - state == state) {
        t = (Integer.highestOneBit(b) ^ b) + b * b ^ b;
        int shift = t & 0x1f;
        int rotated = Integer.rotateRight(c, shift);
        state = Integer.rotateRight(t, shift) ^ rotated;
      } else {
        int shift = b & 0x1f;
        t = b - (Integer.rotateLeft(b, shift) ^ c >>> shift);
      }
      int base = this.seed;
      state += state + base - (state + base);
      b = t + ((base ^ t) + (v ^ c));
      int u = c + Integer.rotateRight(state, b & 0x1f);
      c = u ^ b + u;
      // The cast keeps the low 8 bits of rotateLeft(b, 5) ^ state ^ c.
      out[i] = (byte) (Integer.rotateLeft(b, 5) ^ state ^ c);
    }
    return out;
  }

  /** Mixes x after passing it through the helper hasher. */
  public int mixWithHelper(int x) {
    // Builds a new helper on each call and feeds its mixRounds result into k1, the rotations of k2
    // and the final s.
    int mixed = new MixingHasher2().mixRounds(x);
    int k1 = seed ^ mixed;
    int k2 = Integer.reverseBytes(k1) ^ 0x30638a05;
    int rounds = 4;
    // Four passes; k2's arithmetic shift keeps its sign bit, and k1's left shift uses seed's low
    // five bits each time.
    do {
      k2 = (k2 >> (mixed & 0x1f)) + k1 * k2;
      k1 ^= k1 << (seed & 0x1f);
    } while (--rounds > 0);
    int s = (k1 + mixed) * 929 - (811829765 + mixed);
    int t = k1 + ((k1 + s) * 139 + (k2 - s));
    // Parsed as rotateRight(s, t & 0x1f) ^ t ^ (rotateLeft(s, 20) + k2).
    return Integer.rotateRight(s, t & 0x1f) ^ t ^ Integer.rotateLeft(s, 20) + k2;
  }

  /** Pure-function digest with multiple rounds. */
  public int digest(int x) {
    int seed2 = x ^ seed;
    int bits = Integer.bitCount(seed2);
    int b = 811830136;
    int k = bits ^ 0x30638b78;
    // Four rounds; the unsigned shift of b is compared with seed2 as signed ints, and the else
    // branch also scales b by the round index i.
    for (int i = 0; i < 4; i++) {
      if (b >>> (seed2 & 0x1f) <= seed2) {
        b += Integer.rotateLeft(seed2, b & 0x1f);
      } else {
        b -= ((k | k) ^ k & 0xa9) + b * i;
      }
    }
    int[] parts = new int[2];
    int acc = Integer.rotateRight(seed2, k & 0x1f);
    int shift = acc & 0x1f;
    int t = k >> ((b ^ b << shift) & 0x1f);
    int u = Integer.rotateLeft(acc, shift) ^ Integer.rotateRight(t, seed & 0x1f);
    parts[0] = Integer.reverseBytes(seed) ^ u;
    parts[1] = Integer.lowestOneBit(seed) ^ acc;
    // Subtracts each part from u in turn, so acc grows by 2u - parts[0] - parts[1].
    for (int i = 0; i < 2; i++) {
      acc += u - parts[i];
    }
    // Parsed as acc ^ (rotateLeft(t, 7) + u).
    return acc ^ Integer.rotateLeft(t, 7) + u;
  }

  /** Bucketize characters (read from the end) into 13 count buckets. */
  public int[] charBuckets13(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811829834;
    int k = bits ^ 0x30638a4a;
    // A null string is treated as empty and returns all-zero buckets.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters back to front, from index n - 1 down to 0.
      char ch = s.charAt(n - 1 - i);
      int shift = h & 0x1f;
      int t = (k - k ^ h << shift) + (state + state) * 333;
      Integer.rotateRight(t, shift);
      Integer.highestOneBit(ch);
      Integer.rotateRight(state, this.seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        state += h << (t & 0x1f);
      }
      h ^= state - state - t * state;
      int shift2 = t & 0x1f;
      if (Integer.rotateRight(h, shift2) <= state) {
        t ^= Integer.rotateLeft(t, shift2) - (t << (h & 0x1f));
      } else {
        h ^= state + 1 ^ ((t | 1) ^ t & 0x390);
      }
      k = Integer.rotateLeft(t, state & 0x1f) + state * state;
      state -= k;
      // Each character adds 1 to 4 to one of 13 buckets, so the total is between n and 4n. A mixed
      // value of -1 masks to 2147483647, giving bucket 10.
      buckets[((Integer.rotateLeft(h, 2) - k ^ state) & 0x7fffffff) % 13] += (k & 3) + 1;
    }
    return buckets;
  }

  /** Re-keys entries as prefix + key + hex hash suffix; values become strings. */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 811830154;
    int k = reversed ^ 0x30638b8a;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before prefix is examined.
    if (src == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and used in the
      // new key.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      Integer.rotateRight(state, k & 0x1f);
      // Four passes; each uses h's value from the previous pass, so this loop is not a single
      // multiplication.
      for (int q = 0; q < 4; q++) {
        h -= (k + state) * 711 + (this.seed ^ h);
      }
      int t = h ^ ((k | h) ^ k & 0x74) - (this.seed ^ k);
      k -= t >> (t & 0x1f);
      int u = t ^ k + t;
      // Case 0 folds u and reversed state into state, 1 adds a value derived from u and state to
      // u, 2 XORs the key's hash into state, 3 adds the reversed hash XOR k to u.
      int sel = (Integer.reverseBytes(u) ^ k) & 3;
      if (sel != 0) {
        int w;
        if (sel != 1) {
          if (sel == 2) {
            state ^= hash;
          } else {
            if (sel != 3) {
              u = (state | k) ^ state & 0x1e3;
              w = (k + state) * 877;
            } else {
              w = Integer.reverseBytes(hash) ^ k;
            }
            u += w;
          }
        } else {
          w = state ^ state ^ (u + state) * 857;
          u += w;
        }
      } else {
        state ^= u >> (k & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
      }
      h = hash + k - u * u;
      // The suffix is the full mixed int in unpadded lowercase hex, 1 to 8 digits, where -1 gives
      // ffffffff. A null value becomes the text "null"; if two new keys coincide, the later value
      // replaces the earlier one in place.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) - k ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Produce up to 64 longs from a counter-based hash. */
  public List<Long> generateLongs(int n) {
    // n seeds state as well as fixing the count.
    int state = seed ^ n;
    Integer.reverse(state);
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: a negative n gives an empty list.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // t depends only on count and i: the shift (count - 1 - i) & 0x1f runs 31 down to 0, so with
      // count 64 that sequence occurs twice.
      int t = 1720435510 - (1623660750 + (811830375 >>> (count - 1 - i & 0x1f)));
      Integer.rotateLeft(811830375, state & 0x1f);
      for (int r = 0; r < 3; r++) {
        state -= seed ^ t;
      }
      // state ^ state is zero, so this XORs state with seed + state.
      state ^= seed + state - (state ^ state);
      // & binds tighter than ^ and << tighter than both, so the low 32 bits are always the
      // zero-extended constant and the high half is state ^ (rotated constant + t).
      out.add(Long.valueOf(811830375 & 0xffffffffL ^ (long) (state ^ Integer.rotateLeft(811830375, 27) + t) << 32));
    }
    return out;
  }

  /** Encodes a string into printable ASCII characters (32..95). */
  public String encodeString(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int b = 811829694;
    int k = bits ^ 0x306389be;
    // A null string is treated as empty and returns an empty string.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i += 1) {
      char ch = s.charAt(i);
      int t = b + (state ^ ch);
      // The character enters b both through state ^ ch and through state | ch.
      b = t ^ t - t - (k - this.seed) ^ (state & 0x196 ^ (state | ch));
      int u = (k | b) ^ k & 0x394 ^ (0x306389bf ^ bits);
      // state is rebuilt from the character and u, so each output character depends on the
      // previous inputs through b and state.
      state = ch + u - (u >> (u & 0x1f));
      // Same range as scrambleString: the low six bits plus 32 give characters 32 to 95.
      sb.append((char) (((Integer.rotateLeft(b, 3) ^ state ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Bucket values (read from the end) modulo 14 and return map of bucket->values. */
  public Map<Integer, List<Integer>> bucketModulo14(int[] vals) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 811829639;
    int k = bits ^ 0x30638987;
    // Caps the input at 32 values; a null array gives an empty map.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads the first 32 values back to front: for a 40-element array indexes 31 down to 0 are
      // used.
      int v = vals[n - 1 - i];
      int t = k ^ (k + k) * 205;
      int u = state + v;
      int base = this.seed;
      int w = h - (u + base) * 217;
      int mixed = (t ^ (u << (u & 0x1f)) - (t + h)) + (((w | u) ^ w & 0x281) + (u + u));
      // Compares 2w with the mixed value to choose how k is rebuilt; either way k depends on v.
      if (w + w == mixed) {
        u = w - base + (mixed ^ w);
        k = mixed ^ w * v;
      } else {
        k = mixed + (mixed + w) * 421;
      }
      state = u + (k + v) * 903;
      h = w ^ state;
      // Bucket 0 to 13 after clearing the sign bit: a mixed value of -1 masks to 2147483647,
      // giving bucket 1.
      int idx = ((Integer.rotateLeft(h, 20) + k ^ state) & 0x7fffffff) % 14;
      List<Integer> lst = out.get(idx);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(idx, lst);
      }
      // Stores v XORed with this step's k, not v itself; k changes per element, so one XOR cannot
      // undo a whole list.
      lst.add(Integer.valueOf(v ^ k));
    }
    return out;
  }

  /** Split the reversed string into an array using a mixing predicate. */
  public String[] splitChunks(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int b = 811829455;
    int k = reversed ^ 0x306388cf;
    if (s == null) s = "";
    // Only the first 64 characters are read.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] e2 = new int[3];
      // Walks the capped prefix back to front, so the pieces joined in order give those characters
      // reversed.
      char ch = s.charAt(n - 1 - i);
      int t = b ^ Integer.rotateRight(k, state & 0x1f);
      int u = t - ((t + ch) * 243 - (k - ch));
      k += (Integer.lowestOneBit(ch) ^ k) - ((k | u) ^ k & 0x1ef);
      e2[0] = Integer.rotateRight(state, u & 0x1f);
      e2[1] = (u | state) ^ u & 0x373;
      e2[2] = state * k;
      // Three passes, each mixing one of the e2 values built above into u.
      for (int q = 0; q < 3; q++) {
        u ^= (e2[q] | state) ^ state & 0x39b ^ u * u;
      }
      b = u - (u - ch ^ (k + k) * 907);
      state -= state - state;
      sb.append(ch);
      // The mask 6 tests only bits 1 and 2, so bit 0 of the mix never affects where a piece ends.
      if (((Integer.rotateLeft(b, 1) - k ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the unterminated tail; no piece is empty.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /** Returns the index of the last element whose mixed value equals target, else -1. */
  public int findIndexMixed(int[] data, int target) {
    // target seeds register a, so matching depends on target both here and in the final
    // comparison.
    int a = seed ^ target;
    int reversed = Integer.reverse(a);
    int b = 811830382;
    int c = reversed ^ 0x30638c6e;
    int found = -1;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = c - (c + a);
      int u = b + (a + x) * 691;
      a ^= (a + a) * 677;
      c = t + t * x;
      // With wrapping, c - seed exceeds c when seed is negative and the subtraction does not
      // overflow, or when seed is positive and it underflows.
      if (c - seed > c) {
        b = a - (u - c * c);
      } else {
        b = u ^ (a + u) * 867 - (a - a);
      }
      for (int r = 0; r < 4; r++) {
        // XORing c with itself cancels, so c becomes x's highest set bit: 0 for x = 0 and
        // Integer.MIN_VALUE for any negative x.
        c ^= Integer.highestOneBit(x) ^ c;
        a -= (a + b) * 689 - ((c | r) ^ c & 0x380);
      }
      // Later matches overwrite found, so the last matching index is returned, or -1 if none.
      if ((Integer.rotateLeft(b, 2) - c ^ a) == target) found = i;
    }
    return found;
  }

  /** Finalize an int through a short mixing routine. */
  public int finalizeInt(int input) {
    // input enters both through a and, later, as the rotation amount for c.
    int a = seed ^ input;
    int bits = Integer.bitCount(a);
    int c = 811829872;
    int b = bits ^ 0x30638a70;
    int rounds = 2;
    do {
      if ((c + c) * 555 == 27) {
        b ^= c + a;
      } else {
        c = a + c + (c + b) * 981;
      }
    } while (--rounds > 0);
    // b - b is zero, so e equals a - seed.
    int e = a - seed - (b - b);
    int f = a - Integer.rotateLeft(c, input & 0x1f);
    int g = Integer.reverseBytes(seed) ^ e ^ f;
    // Parsed as g ^ (rotateLeft(c, 2) + (e - e * g)).
    return g ^ Integer.rotateLeft(c, 2) + (e - e * g);
  }

  /** Bucketize characters into 14 count buckets. */
  public int[] countBuckets2(String s) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x306389cf;
    // A null string is treated as empty and returns all-zero buckets.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parsed as state ^ (rotateLeft(state, state & 0x1f) - ((0x306389cf | k) ^ 0x1c0)).
      int t = state ^ Integer.rotateLeft(state, state & 0x1f) - ((0x306389cf | k) ^ 0x1c0);
      k -= Integer.bitCount(k) ^ t;
      state = t + (811829711 << (k & 0x1f));
      // k * k wraps, so the square can be negative and fail this test even for a large k.
      if (k * k > 811829711) {
        int u = k + ((state | k) ^ state & 0xa7);
        k = u + ((state ^ 0x306389cf) + (u << (ch & 0x1f)));
      } else {
        state += (ch + 811829711) * 745 - (state + state);
      }
      // Each character adds 1 to 4 to one of 14 buckets; a mixed value of -1 masks to 2147483647,
      // giving bucket 1.
      buckets[((Integer.rotateLeft(811829711, 25) + k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
    }
    return buckets;
  }

  /** Greatest common divisor of two offset magnitudes, XORed with a mixed value. */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int c = 811829780;
    int y = bits ^ 0x30638a14;
    int t = y ^ (y + a ^ (Integer.reverseBytes(seed) ^ x));
    // Case 0 mixes x into t, 1 adds x to t, 2 rebuilds c from a and x, 3 rebuilds x from a
    // rotation of itself.
    int sel = 811829780 * t & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          x = x * 811829780 ^ Integer.rotateRight(x, 20);
        } else {
          c = 811829780 - (0x30638a14 ^ a ^ 811829780 >>> (x & 0x1f));
        }
      } else {
        t += x;
      }
    } else {
      t ^= x * t - (x + 811829780) * 349;
    }
    int cut = x - (t + x) * 635;
    int w = t - (c * t + (Integer.lowestOneBit(t) ^ c));
    // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding the low byte
    // of cut and 1 makes u at least 1.
    long u = Math.abs((long) a) + (cut & 0xff) + 1L;
    // v is at least 1, so the first modulo never divides by zero.
    long v = Math.abs((long) b) + (c & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in u: for u = 5 and v = 7 the pairs go (7,5), (5,2),
    // (2,1), (1,0), giving 1.
    while (v != 0L) {
      long r = u % v; u = v; v = r;
    }
    // The int on the right, cut ^ (rotateLeft(c, 2) - w), is sign-extended to long before the XOR.
    return u ^ (cut ^ Integer.rotateLeft(c, 2) - w);
  }

  /** Count buckets (13) whose counts depend only on the string's length. */
  public int[] countBuckets(String s) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x30638bd1;
    // A null string is treated as empty and returns all-zero buckets.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int k = 2;
      int c;
      // Two passes; a is never reassigned inside the outer loop, so c equals the same value on
      // every pass.
      do {
        c = 811830225 - a;
        if (c > 811830225) {
          b -= b ^ 0x30638bd1;
        } else {
          b ^= 0x30638bd1 ^ a ^ a << (a & 0x1f);
        }
      } while (--k > 0);
      int t = (b | 0x30638bd1) ^ 0x210;
      int u = t ^ c - (a << (t & 0x1f));
      b = u - (this.seed ^ u);
      // Each step adds 1 to 4 to one of 13 buckets, chosen from a and b only.
      buckets[((Integer.rotateLeft(811830225, 31) ^ a ^ b) & 0x7fffffff) % 13] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Variation of digestMatrix with different rounding to create separate output. */
  public long digestMatrixAlt(int[][] mat) {
    int x1 = this.seed;
    int reversed = Integer.reverse(x1);
    int x2 = 811830204;
    int x3 = reversed ^ 0x30638bbc;
    // Reads at most 16 rows and 16 columns per row; null rows are skipped without changing any
    // register.
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Reads each capped row back to front, like digestMatrix.
          int v = mat[i][cols - 1 - j];
          int t = ((x3 | v) ^ x3 & 0x1c) - x1 * v;
          x2 = t - (t - v + (t + x3) * 17);
          int u = x1 - (x3 - x2);
          x1 = u - (x3 - u);
          x3 ^= (x2 ^ x2) - Integer.rotateLeft(x2, x3 & 0x1f);
          int p = 1;
          // The body runs once, with next equal to 0.
          while (true) {
            int next = p - 1;
            if (p <= 0) {
              break;
            }
            if (Integer.rotateLeft(x3, x2 & 0x1f) <= x1) {
              x3 = this.seed ^ x1;
            } else {
              x3 = x3 - next + (x2 - this.seed);
            }
            p = next;
          }
          // Two passes; w is compared with x1 as signed ints after wrapping subtraction.
          for (int q = 0; q < 2; q++) {
            int w = x1 - x3;
            if (w > x1) {
              x2 += w;
            } else {
              x1 += x2 - x2 - (x2 + x3) * 687;
            }
          }
        }
      }
    }
    // High half (rotateLeft(x2, 20) + x3) ^ x1, low half x2 zero-extended.
    return (long) (Integer.rotateLeft(x2, 20) + x3 ^ x1) << 32 ^ x2 & 0xffffffffL;
  }

  /** Mixes a salted value over the string's length. */
  public int mixString(String s, int salt) {
    // The salt parameter, not the field, is combined with seed here.
    int x = salt ^ seed;
    int reversed = Integer.reverse(x);
    int y = 811830127;
    int w = reversed ^ 0x30638b6f;
    if (s == null) {
      s = "";
    }
    // The loop runs once per character up to 64, but the characters' values are never mixed in.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int rotated = Integer.rotateLeft(x, seed & 0x1f);
      int k = 2;
      // Two passes with k at 2 and then 1, each testing y against 2k.
      do {
        if (y - k == k) {
          x -= (Integer.reverse(x) ^ y) + (x + x);
        } else {
          y ^= (x >>> (y & 0x1f)) + (seed ^ rotated);
        }
      } while (--k > 0);
      int t = (y + y) * 13;
      w = t + (((t | y) ^ t & 0x338) + (Integer.highestOneBit(seed) ^ y));
      y ^= (x | x) ^ x & 0x25d;
    }
    // Parsed as rotateLeft(y, 10) ^ x ^ w.
    return Integer.rotateLeft(y, 10) ^ x ^ w;
  }

  /** Alternate expandLongs variant (kept for distinct behavior). */
  public List<Long> expandLongsAlt(int n) {
    int a = this.seed ^ n;
    int reversed = Integer.reverse(a);
    int c = 811829655;
    int d = reversed ^ 0x30638997;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64; n also seeds register a.
    int capped = Math.min(64, Math.max(0, n));
    for (int i = 0; i < capped; i++) {
      // idx counts down from capped - 1 to 0 and enters the mix in the second branch test and in
      // the rebuild of w.
      int idx = capped - 1 - i;
      int base = this.seed;
      int t = c + ((a | base) ^ a & 0x102);
      int u = t - t * a;
      int w = u + (((d | d) ^ d & 0x38b) + ((a | u) ^ a & 0x1ca));
      if (a * d <= w) {
        d ^= base;
      } else {
        d -= base * a;
      }
      if (((w | idx) ^ w & 0x385) >= d) {
        w = (a ^ idx) + (idx + a) * 405;
      } else {
        d += Integer.rotateRight(d, a & 0x1f);
      }
      c = w + (Integer.reverseBytes(a) ^ d);
      // High half (rotateLeft(c, 2) + d) ^ a, low half c zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 2) + d ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /** Single-call mix: returns combined state. */
  public int mixScalar(int x) {
    int a = this.seed ^ x;
    int b = Integer.reverse(a) ^ 0x30638b8c;
    // Case 0 adds a shifted constant to a, case 1 sets b to a (b + a - b), and cases 2 and 3
    // subtract seed- and a-derived terms from a.
    int sel = ((x | a) ^ a & 0x2bd) & 3;
    if (sel != 0) {
      if (sel != 1) {
        a -= (this.seed ^ 0x30638b8c) + (811830156 + a);
      } else {
        b += a - b;
      }
    } else {
      a += 811830156 >>> (a & 0x1f);
    }
    int t = a + ((a | b) ^ a & 0x35d);
    int base = this.seed;
    int u = b + b + (Integer.reverseBytes(base) ^ 0x30638b8c);
    // Parsed as a rotated constant ^ (t ^ ((b + base) * 991)) ^ u.
    return Integer.rotateLeft(811830156, 31) ^ (t ^ (b + base) * 991) ^ u;
  }

  /** Mix ints into another int[] (alternate implementation). */
  public int[] mixIntsAlt(int[] values) {
    int a = this.seed;
    int bits = Integer.bitCount(a);
    int b = 811829769;
    int c = bits ^ 0x30638a09;
    // Caps the input at 32 values; output length matches.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int x = values[i];
      // Same as c = -b in wrapping arithmetic.
      c -= c + b;
      int y = a + (b - x ^ a + b);
      b = b ^ c * x + (b - y) ^ (this.seed + c) * 773 + (y - y);
      a = y + ((b ^ b) - (b + x));
      parts[0] = (c + b) * 293;
      parts[1] = Integer.lowestOneBit(x) ^ a;
      parts[2] = (a | a) ^ a & 0x3be;
      parts[3] = a * c;
      // Four passes, each rebuilding a from b, c and an unsigned shift by one part's low five
      // bits; a's value from the previous pass feeds the next.
      for (int q = 0; q < 4; q++) {
        a = (b ^ c) - (a >>> (parts[q] & 0x1f));
      }
      int p = 2;
      do {
        // p is positive, so a - p is less than a unless the subtraction wraps near
        // Integer.MIN_VALUE.
        if (a - p < a) {
          a ^= Integer.reverse(this.seed) ^ a;
        } else {
          c = (b ^ p) + Integer.rotateRight(c, a & 0x1f);
        }
      } while (--p > 0);
      out[i] = Integer.rotateLeft(b, 28) - c ^ a;
    }
    return out;
  }

  /** Scale double array using int-mixed multiplier (alternate). */
  public double[] scaleDoubles(double[] values) {
    int a = this.seed;
    int bits = Integer.bitCount(a);
    int s = 811830015;
    int b = bits ^ 0x30638aff;
    // Caps the input at 32 doubles; output length matches.
    int m = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // Keeps only the low 32 bits of the raw bit pattern, so doubles that differ only in high
      // bits, such as 1.0 and 2.0 whose low 32 bits are both zero, give the same x.
      int x = (int) Double.doubleToLongBits(values[i]);
      int d = Integer.rotateLeft(b, this.seed & 0x1f);
      int shiftB = b & 0x1f;
      int t = s ^ d - Integer.rotateRight(b, shiftB);
      int shiftA = a & 0x1f;
      int u = t ^ Integer.rotateLeft(t, shiftA);
      int c = b - (b << shiftA ^ u >> shiftB);
      int merged = c | x;
      int next;
      if ((c & 0x12 ^ merged) == u) {
        a ^= merged ^ c & 0xc5 ^ (Integer.highestOneBit(c) ^ c);
        next = u ^ Integer.reverseBytes(a) ^ Integer.rotateRight(a, this.seed & 0x1f);
      } else {
        next = a - x;
      }
      s = next ^ (Integer.rotateRight(next, next & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ c));
      b = c ^ this.seed ^ ((s | x) ^ s & 0x1a2);
      int p = 2;
      // Two passes with p at 2 and then 1.
      do {
        if ((Integer.lowestOneBit(a) ^ s) <= b) {
          s = Integer.rotateRight(b, s & 0x1f) ^ (b + x) * 21;
        } else {
          b += (b + b) * 753 - (a + a);
        }
      } while (--p > 0);
      // The multiplier is 1 to 128 and the divisor |b| + 1 is at least 1; converting b to double
      // before abs keeps Integer.MIN_VALUE positive. With multiplier 128 and b = -3 the value is
      // scaled by 32; NaN and infinities pass through IEEE arithmetic.
      out[i] = values[i] * (((Integer.rotateLeft(s, 6) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Mix bytes with keyed operations but alternate implementation. */
  public byte[] mixBytesLoop(byte[] values, int salt) {
    // The salt parameter, not the field, is combined with seed here.
    int a = salt ^ seed;
    int reversed = Integer.reverse(a);
    int b = 811829633;
    int c = reversed ^ 0x30638981;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = values[i];
      int t = b ^ Integer.rotateRight(b, a & 0x1f) - ((b | b) ^ b & 0x268);
      // x is a signed byte, sign-extended in this subtraction.
      int diff = a - x;
      b = t + diff;
      for (int q = 0; q < 2; q++) {
        b ^= Integer.lowestOneBit(a) ^ c;
      }
      int u = c ^ Integer.rotateRight(a, b & 0x1f) + (c ^ b);
      c = u ^ (x * u ^ Integer.rotateLeft(u, u & 0x1f));
      a -= diff - (seed + a);
      // The cast keeps the low 8 bits of (rotateLeft(b, 27) - c) ^ a.
      out[i] = (byte) (Integer.rotateLeft(b, 27) - c ^ a);
    }
    return out;
  }

  /** Another expandLongs variant using different mixing. */
  public List<Long> expandLongsB(int n) {
    int a = seed ^ n;
    int swapped = Integer.reverseBytes(a);
    int b = 811829720;
    int c = swapped ^ 0x306389d8;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64; n also seeds register a.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // The low two bits select the case, so default handles the value 3.
      switch (Integer.rotateLeft(a, seed & 0x1F) & 3) {
        case 0: a += Integer.rotateRight(a, seed & 0x1F); break;
        case 1: c += b >> (b & 0x1F); break;
        case 2: b -= Integer.rotateLeft(c, i & 0x1F) + (Integer.bitCount(a) ^ a); break;
        default: c ^= c << (seed & 0x1F); break;
      }
      int nx = c - c + (a & 0x127 ^ (a | c));
      int q = Integer.reverse(nx) ^ nx ^ nx;
      int d = b ^ b - q;
      b = d ^ (c ^ d);
      if (((seed | c) ^ c & 0x295) < b) {
        int mixed = c + (b + c) * 987;
        c = mixed ^ q ^ (Integer.bitCount(b) ^ mixed);
      } else {
        c = q * c - (c - b);
      }
      a = (q ^ b) + (b + c);
      // High half (rotateLeft(b, 23) + c) ^ a, low half b zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /** Tally counting occurrences of trimmed strings with a hashed hex suffix into a LinkedHashMap. */
  public Map<String, Integer> tallyStringsAlt(String[] strs) {
    int a = this.seed;
    int b = 0x30638970 ^ Integer.reverseBytes(a);
    // Caps the input at 32 items; a null array gives an empty map.
    int n = strs == null ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = strs[i];
      int hash;
      // A null item feeds hash 0 and later an empty base string.
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int k = 3;
      int x;
      // Three passes; x keeps the value from the last pass and a drops by b * b on each.
      do {
        x = a >>> (b & 0x1F) ^ b - a;
        a -= b * b;
      } while (--k > 0);
      int count = 1;
      // The low two bits select one of the four numbered cases.
      switch (x * a & 3) {
        case 0: a = (b + this.seed) * 811; break;
        case 1: Integer.lowestOneBit(a); break;
        case 2: x ^= (a + a) * 463; break;
        case 3: x -= b ^ a; break;
        default:
          a += (Integer.reverseBytes(b) ^ x) + Integer.rotateRight(x, this.seed & 0x1F); break;
      }
      int y = x + x * x;
      b = hash ^ a;
      int z = y - (y + hash + b);
      String raw = strs[i];
      // As in tallyStrings, the suffix is 0 to 31 in unpadded hex, one or two digits.
      String trim = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(z, 9) ^ a ^ b) & 0x1f);
      // Counts start at 1; the LinkedHashMap keeps keys in order of first appearance.
      Integer prev = map.get(trim);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(trim, count);
    }
    return map;
  }

  /** Returns the index of the last element whose mixed value equals key, else -1. */
  public int findIndexOf(int[] data, int key) {
    int a = seed ^ key;
    int b = Integer.reverse(a) ^ 0x30638AE4;
    // Caps the scan at 32 elements; a null or empty array returns -1.
    int leftover = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < leftover; i++) {
      // Parsed as a -= (b - data[i]) ^ (b << (seed & 0x1f)).
      a -= b - data[i] ^ b << (seed & 0x1f);
      int j = 1;
      // The body runs once, with next equal to 0.
      while (true) {
        int next = j - 1;
        if (j <= 0) {
          break;
        }
        int t = 934451984 + (b ^ b);
        a = t + (b - next - (t - t));
        j = next;
      }
      b = (b + a ^ seed + 811829988) - ((a | 0x30638ae4) ^ a & 0x267);
      // Later matches overwrite idx, so the last matching index wins.
      if ((Integer.rotateLeft(811829988, 19) - b ^ a) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /** Map-based bucketing of values (read from the end): keys mod 9 -> values. */
  public Map<Integer, List<Integer>> bucketModulo9(int[] vals) {
    int a = this.seed;
    int reversed = Integer.reverse(a);
    int c = 811829583;
    int b = reversed ^ 0x3063894f;
    // Caps the input at 32 values; a null array gives an empty map.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads the first 32 values back to front.
      int v = vals[n - 1 - i];
      int base = this.seed;
      if (c - base > c) {
        c -= a - b + (a >>> (c & 0x1f));
        a ^= base * c;
      } else {
        b = b ^ base ^ c * c;
      }
      int t = c - a + (Integer.highestOneBit(a) ^ c);
      a = t - ((t + b) * 885 - this.seed * t);
      b = Integer.reverse(a) ^ b;
      c += a;
      if (b - this.seed >= c) {
        b += (Integer.lowestOneBit(v) ^ a) + (b + c);
      } else {
        a += (Integer.highestOneBit(b) ^ a) + (b ^ b);
      }
      // Bucket 0 to 8 after clearing the sign bit: a mixed value of -1 masks to 2147483647, giving
      // bucket 1.
      int bucket = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 9;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }
      // Stores v XORed with this step's b, not v itself.
      lst.add(Integer.valueOf(v ^ b));
    }
    return out;
  }
}
