/*
 * Deterministic, non-cryptographic mixing of ints, longs, doubles, bytes, strings and int matrices
 * into hashes, derived values, sorted keys, hash buckets and string chunks. Each public method
 * stands alone: it starts local int state from the mutable seed field, combined with fixed
 * constants and any key argument, then walks its input one element at a time and carries that
 * state from one element to the next. Inputs are capped at 32 array elements, 64 chars or 16 by 16
 * matrix cells, counts are clamped to 0..64, and null arrays or strings behave as empty. Most long
 * results pack two mixed ints, a high word and an unsigned low word. No method writes a field or
 * its input, so calls do not affect one another and only a change to seed alters later results;
 * permuteInt alone also runs its argument through IntMixer.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash21.IntMixer;

/**
 * Non-crypto hashing utilities for ints/longs/strings/arrays.
 */
public final class MixingHasher {
  /**
   * Every method reads seed, often both as starting state and again inside its loop, so assigning
   * a new value changes every result.
   */
  public int seed = 272759;
  public final long salt;

  public MixingHasher() {
    salt = 203419174L;
  }

  /** Scales up to 32 doubles by factors derived from their bit patterns and a running mix. */
  public double[] tuneDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 203419674;
    int z = reversed ^ 0xc1ff01a;
    // Null gives an empty array; only the first 32 values are read, so out.length is min(length,
    // 32) and later values are dropped.
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern; values such as 1.0, 2.0 or
      // 0.5 have those bits all zero, so they feed bits = 0 into the mix and differ only through
      // the running state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mixed = h + (z + bits);
      // Java precedence groups this as ((z | state) ^ (z & 0xf2)) + (z ^ bits); the rotation
      // distance bits & 0x1f is 0..31.
      z = z - (((z | state) ^ z & 0xf2) + (z ^ bits)) + Integer.rotateRight(state, bits & 0x1f);
      state -= (Integer.reverse(z) ^ z) - (seed ^ mixed);
      // These four rounds change only z; state and mixed are read but not written, so the carry to
      // the next element goes through z, state and h.
      for (int k = 0; k < 4; k++) {
        int t = z * state ^ (Integer.lowestOneBit(state) ^ mixed);
        z = t - (t << (mixed & 0x1f) ^ state + mixed);
      }
      h = mixed ^ z;
      // The multiplier is a masked 0..127 plus 1, so 1..128, and the divisor |z| + 1 is at least
      // 1, so it is never zero and the input's sign is kept; masked 0 with z = 0 returns values[i]
      // unchanged. NaN stays NaN and infinities stay infinite.
      out[i] = values[i] * (((Integer.rotateLeft(h, 19) + z ^ state) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /** Mixes up to 32 ints into keys and selection-sorts them (largest first when descending). */
  public int[] sortInts(int[] values, boolean descending) {
    int reversed = Integer.reverse(seed);
    int h = 203419902;
    int z = reversed ^ 0xc1ff0fe;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] key = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h ^ z ^ (z ^ z);
      int rounds = 4;
      int state;
      // Runs exactly four times (rounds 4, 3, 2, 1), resetting state to seed each time, so state
      // equals seed afterwards and v has not yet entered the mix.
      do {
        h ^= Integer.rotateLeft(t, t & 0x1f);
        state = seed;
        z = z * h + (t << (state & 0x1f));
      } while (--rounds > 0);
      int mix = t ^ h ^ ((z | state) ^ z & 0x149);
      for (int j = 0; j < 3; j++) {
        int base = seed;
        // Each round subtracts (z + v) ^ (h + v) when the wrapped product (mix + base) * 953 is at
        // least j, otherwise a term built from seed, h and mix only; this is the only place the
        // element v enters its key.
        z -= (mix + base) * 953 >= j ? z + v ^ h + v : (base | h) ^ h & 0x227 ^ ((h | mix) ^ h & 0x6e);
      }
      // Precedence gives (h - mix) ^ (rotateLeft(h, 28) + z); h and z carry over, so each key
      // depends on all earlier elements as well as values[i].
      key[i] = h - mix ^ Integer.rotateLeft(h, 28) + z;
    }

    // Selection sort over the keys themselves; the returned array holds sorted keys, not the
    // original values, and the input array is left untouched.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the earliest of equal keys as best; e.g. ascending keys {5, 5,
        // 3} pick index 2 on the first pass, giving {3, 5, 5}.
        boolean better = descending ? (key[j] > key[best]) : (key[j] < key[best]);
        if (better) {
          best = j;
        }
      }

      // When best equals i this swap leaves the array as it was, so no guard is needed.
      int tmp = key[i];
      key[i] = key[best];
      key[best] = tmp;
    }

    return key;
  }

  /** Distributes mixed values (scanned from the end) into 8 hash buckets. */
  public Map<Integer, List<Integer>> bucketByHash(int[] A) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 203419551;
    int z = bits ^ 0xc1fef9f;
    // Only the first 32 entries are used, read from index n - 1 down to 0; with 40 entries, A[31]
    // is processed first and A[32..39] are ignored.
    int n = A == null ? 0 : Math.min(A.length, 32);
    // LinkedHashMap keeps buckets in the order their first value arrived, so iteration follows the
    // reversed scan rather than bucket number; a bucket that receives nothing has no key.
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = A[n - 1 - i];
      // Four rounds on h from seed and state alone; the element v does not enter h here.
      for (int r = 0; r < 4; r++) {
        h += seed + state ^ ((h | h) ^ h & 0x13f);
      }
      h -= Integer.reverse(z) ^ z;
      z = z ^ ((state | v) ^ state & 0x2e2) - ((state | z) ^ state & 0x13a) ^ (state - seed ^ (Integer.lowestOneBit(state) ^ state));

      // Masking with 0x7fffffff clears the sign bit so % 8 yields 0..7 instead of a negative
      // remainder; a masked value of 13 lands in bucket 5.
      int bucket = ((Integer.rotateLeft(h, 29) - z ^ state) & 0x7fffffff) % 8;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(bucket, lst);
      }

      // The list stores v ^ z rather than v, so the element is recovered only by XOR with the same
      // z.
      lst.add(v ^ z);
    }

    return m;
  }

  /** Hashes up to 16x16 cells of a matrix; null rows are skipped. */
  public long hashMatrix(int[][] M) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 203419237;
    int x = reversed ^ 0xc1fee65;
    // Null M gives the hash of the initial state; rows past the sixteenth are ignored, and a null
    // row inside the first 16 still uses one of those slots but changes no state.
    int rows = M == null ? 0 : Math.min(M.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = M[i];
      if (row == null) continue;
      // Ragged rows are allowed; each row contributes at most its first 16 cells.
      int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        int cell = M[i][j];
        int t = x + Integer.rotateRight(x, x & 0x1f);
        int u = state ^ (h + h ^ h >>> (h & 0x1f));
        int base = seed;
        x = (t >> (base & 0x1f)) + (h - t) ^ t;
        int next = base + u + u;

        for (int k = 0; k < 3; k++) {
          // Each round reduces to h = 2h + x - h * cell; with cell 0 that is 2h + x, with cell 1
          // it is h + x.
          h = h + (h + x - h * cell) ^ (x ^ x);
        }

        // next was computed from h before the three rounds while x * h uses the updated h, so
        // reordering these statements changes the hash.
        state = next - x * h;
      }
    }

    // The high word is (rotateLeft(h, 8) + x) ^ state and the low word is h as unsigned, because
    // << and & bind tighter than ^; a high word 1 with h = -1 gives 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(h, 8) + x ^ state) << 32 ^ h & 0xffffffffL;
  }

  /** Mixes up to 32 ints, each through a four-lane scratch pass. */
  public int[] mixInts(int[] values) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0xc1fef22;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // A fresh four-slot scratch array per element; nothing in it reaches the next element except
      // through state.
      int[] lanes = new int[4];
      int v = values[i];
      int t = h ^ (seed ^ h ^ Integer.rotateLeft(h, h & 0x1f));
      int mixed = t - ((t + v) * 487 ^ (state + t) * 371);
      // state carries across elements and, with h, links each output to the ones before it.
      state -= Integer.rotateLeft(203419426, mixed & 0x1f) + (mixed + v) * 679;
      h = mixed - (mixed - state + ((v | 0xc1fef22) ^ 2));
      lanes[0] = h << (h & 0x1f);
      lanes[1] = Integer.rotateRight(state, state & 0x1f);
      lanes[2] = h ^ 0xc1fef22;
      lanes[3] = seed * h;
      // lowestOneBit of 0 is 0, so a zero lane still adds the constant to state.
      for (int k = 0; k < 4; k++) {
        state += Integer.lowestOneBit(lanes[k]) ^ 0xc1fef22;
      }
      // rotateLeft of a constant is itself constant, so each output varies only through state ^ h.
      out[i] = Integer.rotateLeft(203419426, 28) ^ state ^ h;
    }
    return out;
  }

  /** Hashes up to 64 chars of a string, scanned from the end. */
  public int hashString(String s, int initial) {
    // A null string is treated as empty, so the result then depends only on initial and seed.
    int h = initial ^ seed;
    int reversed = Integer.reverseBytes(h);
    int c = 203419225;
    int z = reversed ^ 0xc1fee59;
    if (s == null) {
      s = "";
    }
    // At most 64 chars are hashed and they are the first 64, read from index len - 1 back to 0;
    // for a 70-char string the chars at 64..69 are ignored.
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // shift is taken from z before z changes at the end of this iteration and is reused to
      // rotate c further down.
      int shift = z & 0x1f;
      h -= ((h | h) ^ h & 0x125) - Integer.rotateRight(c, shift);
      // The h terms cancel, leaving t = c - (c >>> (ch & 0x1f)); 'A' (65) masks to 1, giving t = c
      // - (c >>> 1).
      int t = c - (h - h + (c >>> (ch & 0x1f)));
      int rounds = 3;
      // Three rounds with rounds = 3, 2, 1; each either XORs a masked copy of h into h or
      // multiplies t by z, chosen by comparing z shifted by h's low five bits with the round
      // number.
      do {
        if (z >> (h & 0x1f) > rounds) {
          h ^= (h | h) ^ h & 0x102;
        } else {
          t *= z;
        }
      } while (--rounds > 0);
      c = t ^ (t + h) * 773 - (Integer.bitCount(seed) ^ h);
      int mix;
      // Only this branch mixes ch into h directly; the other sets mix from z and ch alone.
      if (c - h <= z) {
        mix = Integer.rotateLeft(h, seed & 0x1f) + Integer.rotateLeft(c, shift);
        h -= (seed + c) * 495 + ch * mix;
      } else {
        mix = z - (ch ^ z);
      }
      int state = seed;
      int u = mix + ((mix + state) * 293 - state * mix);
      z = u - (u + u - (Integer.highestOneBit(u) ^ h));
    }
    // Precedence gives (rotateLeft(c, 21) + z) ^ h.
    return Integer.rotateLeft(c, 21) + z ^ h;
  }

  /** Mixes up to 32 bytes with a key. */
  public byte[] mixBytes(byte[] data, int multiplier) {
    // multiplier XOR seed forms the running key m, which is updated per byte and carries into
    // later outputs.
    int m = multiplier ^ seed;
    int reversed = Integer.reverse(m);
    int h = 203419690;
    int z = reversed ^ 0xc1ff02a;
    // Null gives an empty array; only the first 32 bytes are read.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int step;
      // b is a signed byte, -128..127, compared with the full wrapped int product, so the else
      // branch runs only when (h + h) * 407 equals that value exactly.
      if ((h + h) * 407 != b) {
        m -= (z | b) ^ z & 0x22e ^ Integer.rotateRight(m, z & 0x1f);
        step = seed * z;
      } else {
        step = m ^ z;
      }
      int tweak = z + step;
      // Masked with 3 the selector is 0..3, so the four cases cover every value.
      switch (((tweak | tweak) ^ tweak & 0x16a) & 3) {
        case 0: tweak -= (m << (h & 0x1f)) + (tweak >> (b & 0x1f)); break;
        case 1: m -= Integer.lowestOneBit(tweak) ^ tweak; break;
        case 2: tweak += (Integer.highestOneBit(b) ^ h) - ((m | b) ^ m & 0xbe); break;
        default: tweak = tweak + tweak ^ (seed + h) * 379;
      }
      int state = seed;
      h -= m ^ state;
      int t = m ^ (Integer.reverse(state) ^ h);
      m = t + ((Integer.reverseBytes(h) ^ t) + (t + t));
      int u = tweak ^ m;
      z = u - (u - b);
      // The cast keeps the low 8 bits; an int result of 0x1FF becomes the byte -1.
      out[i] = (byte) (Integer.rotateLeft(h, 31) ^ m ^ z);
    }
    return out;
  }

  /** Derives up to 64 longs from an int. */
  public List<Long> generateLongs(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int z = 203419419;
    int w = bits ^ 0xc1fef1b;
    List<Long> out = new ArrayList<Long>();
    // The count is x clamped to 0..64: a negative x gives an empty list and x = 100 gives 64
    // values.
    int d = Math.min(64, Math.max(0, x));

    for (int i = 0; i < d; i++) {
      // j runs from d - 1 down to 0, so the first list element comes from the largest index;
      // highestOneBit(0) is 0 on the last step.
      int j = d - 1 - i;
      int t = Integer.highestOneBit(j) ^ h;
      w = w ^ Integer.reverseBytes(h) ^ t;
      h ^= Integer.reverseBytes(seed) ^ h;
      int u = z - (Integer.reverseBytes(z) ^ z);
      z = u - ((j ^ h) - (Integer.reverse(u) ^ w));

      // Subtraction binds tighter than &, so the selector is (w - seed) & 3, 0..3.
      switch (w - seed & 3) {
        case 0: h ^= Integer.lowestOneBit(h) ^ h; break;
        case 1: w -= (Integer.bitCount(z) ^ z) - (z ^ w); break;
        case 2: w += h << (z & 0x1f); break;
        default: w ^= h + h;
      }

      // The high word is (rotateLeft(z, 9) - w) ^ h and the low word is z read as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(z, 9) - w ^ h) << 32 ^ z & 0xffffffffL));
    }

    return out;
  }

  /** Split a string into hash-derived chunks. */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 203419519;
    int z = reversed ^ 0xc1fef7f;
    if (s == null) {
      s = "";
    }
    // Null is treated as empty; only the first 64 chars are split and the rest are dropped.
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      // shift is ch & 0x1f, e.g. 'a' (97) gives 1, and serves both this rotation and the unsigned
      // shift of state below.
      state ^= (z ^ ch) + Integer.rotateLeft(z, shift);
      int t = h * ch ^ ((state | ch) ^ state & 0x259);
      z += (t + ch) * 57;
      h = t + (state >>> shift);
      int sum = state + z;

      // The selector sum & 3 is 0..3, so one of the four numbered cases always runs.
      switch (sum & 3) {
        case 0: h ^= h - ch; break;
        case 1: state = sum; break;
        case 2: state = h << (state & 0x1f); break;
        case 3: state = (z >>> (seed & 0x1f)) - (z << (seed & 0x1f)); break;
        default:
          h ^= Integer.lowestOneBit(z);
          h ^= Integer.rotateRight(state, state & 0x1f);
      }

      // Each char is appended before the boundary test, so no chunk is empty and the chunks
      // concatenate back to the first n chars in order.
      cur.append(ch);
      // A chunk closes when the low three bits of ((rotateLeft(h, 11) + z) ^ state) are all zero.
      if (((Integer.rotateLeft(h, 11) + z ^ state) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Chars after the last boundary form the final chunk; an empty input returns an empty list.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks;
  }

  /** Returns the index of the last element whose mixed hash equals the target hash, or -1. */
  public int indexOfValue(int[] values, int targetHash) {
    int h = seed ^ targetHash;
    int reversed = Integer.reverseBytes(h);
    int z = 203420086;
    int w = reversed ^ 0xc1ff1b6;
    // Null or empty input leaves idx at -1; only the first 32 values are checked.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = 4;
      // Exactly four rounds with r = 4, 3, 2, 1; the else branch shifts w right arithmetically by
      // r.
      do {
        if ((h + z) * 737 < z) {
          h += Integer.reverse(seed) ^ w;
        } else {
          z -= w >> (r & 0x1f);
        }
      } while (--r > 0);

      Integer.bitCount(h);
      w = h ^ v;
      // The branch compares seed ^ w with v as signed ints; the first replaces w with z ^ h, the
      // second adds the wrapped product v * h to z.
      if ((seed ^ w) <= v) {
        h += z - z + (Integer.lowestOneBit(z) ^ z);
        w = z ^ h;
      } else {
        z += v * h;
      }

      int t = z - (w ^ z);
      z = t + (w + t);

      // A later match overwrites idx, so the last matching position wins; since state carries
      // between elements, equal values at two positions can hash differently.
      if ((Integer.rotateLeft(z, 31) - w ^ h) == targetHash) {
        idx = i;
      }
    }

    return idx;
  }

  /** Derive up to 64 longs from the seed with alternating branches. */
  public List<Long> deriveLongs(int j) {
    int h = seed ^ j;
    int reversed = Integer.reverseBytes(h);
    int z = 203420105;
    int w = reversed ^ 0xc1ff1c9;
    List<Long> out = new ArrayList<Long>();
    // Clamped to 0..64 as in generateLongs: a negative j yields an empty list.
    int n = Math.min(64, Math.max(0, j));

    for (int i = 0; i < n; i++) {
      // On the first pass i = 0, so w * i adds nothing and h -= t * i leaves h unchanged.
      int t = z ^ ((h | i) ^ h & 0x1b4) + w * i;
      h -= t * i;
      int shifted = w << (t & 0x1f);
      int u = ((t | h) ^ h & 0x1eb) + (shifted & 0x2a9 ^ (seed | shifted));
      z = Integer.rotateLeft(u, u & 0x1f);
      // u is shifted arithmetically by z's low five bits and compared as signed; the first branch
      // also rescales z, the second keeps z as the rotation of u.
      if (u >> (z & 0x1f) <= z) {
        w = u - (z * i - (z >>> (seed & 0x1f)));
        z = (z + w) * 151;
      } else {
        w = u * h ^ (u + z) * 985;
      }

      // Same packing as the other long generators: mixed high word, z as the unsigned low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(z, 6) ^ h ^ w) << 32 ^ z & 0xffffffffL));
    }

    return out;
  }

  /** Mix a single int deterministically. */
  public int mixInt(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int z = bits ^ 0xc1ff1e1;
    int y = h + (bits ^ Integer.rotateRight(z, z & 0x1f));
    int w = (Integer.reverseBytes(203420129) ^ z) - (Integer.highestOneBit(203420129) ^ z);
    int acc = z >> (y & 0x1f) ^ z;

    // The body runs once; the branch compares w - y, which can wrap, with y as signed ints.
    for (int i = 0; i < 1; i++) {
      if (w - y <= y) {
        acc += Integer.rotateLeft(y, x & 0x1f);
      } else {
        acc -= y ^ w;
      }
    }

    int t = acc + (y - seed);
    // Precedence gives (rotateLeft(w, 22) + t) ^ y.
    return Integer.rotateLeft(w, 22) + t ^ y;
  }

  /** Scramble a single int. */
  public int scrambleInt(int j) {
    int h = j ^ seed;
    int z = Integer.reverse(h) ^ 0xc1fef1d;
    // h >>> 29 keeps the top three bits of h, a value 0..7.
    int t = 203419421 - (h >>> 29 ^ (h ^ 0xc1fef1d));
    int mix = t - (t ^ h);
    Integer.rotateRight(z, z & 0x1f);

    // Three rounds; each groups as z += (h + mix) ^ ((mix + z) * 759).
    for (int i = 0; i < 3; i++) {
      z += h + mix ^ (mix + z) * 759;
    }

    return h + ((Integer.reverseBytes(mix) ^ h) + (h ^ h)) ^ Integer.rotateLeft(mix, 9) + z;
  }

  /** Mixes up to 32 ints and insertion-sorts the result (largest first when descending). */
  public int[] transformAndSort(int[] A, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 203419884;
    int z = bits ^ 0xc1ff0ec;
    int n = A == null ? 0 : Math.min(A.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int[] lanes = new int[3];
      int x = A[i];
      int r = h ^ ((z | state) ^ z & 0x1e) - (Integer.reverse(h) ^ h);
      int q = z ^ (r >>> (z & 0x1f)) + (z + z) * 509;
      // Unsigned shift of state by the element's low five bits; x = 33 shifts by 1.
      int mg = state >>> (x & 0x1f);
      int t = r + mg;

      lanes[0] = Integer.rotateRight(t, seed & 0x1f);
      lanes[1] = (t | q) ^ t & 0x24c;
      lanes[2] = Integer.reverse(seed) ^ t;
      for (int k = 0; k < 3; k++) {
        q = (q & 0x1d7 ^ (q | t)) + (state - lanes[k]);
      }

      // lane is 0..3; lane 0 skips the switch and keeps mg as computed from x, any other lane
      // replaces mg with q after its case runs.
      int lane = (Integer.bitCount(q) ^ t) & 3;
      if (lane != 0) {
        switch (lane) {
          case 1 -> t ^= state - t ^ q - q;
          case 2 -> state ^= Integer.rotateLeft(q, seed & 0x1f) ^ x + t;
          default -> t += (Integer.lowestOneBit(x) ^ q) + t * t;
        }
        mg = q;
      }

      h = t - (state + t ^ (mg ^ mg));
      z = Integer.highestOneBit(state) ^ h;
      // Each output depends on earlier elements through h, z and state, so reordering the input
      // changes the values, not just their positions.
      out[i] = Integer.rotateLeft(h, 28) ^ state ^ z;
    }

    // Insertion sort: entries greater than key (smaller when descending) shift one slot right
    // until key's place is found.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;

      while (j >= 0) {
        // Strict comparisons stop at equal values, so equal outputs keep their relative order;
        // ascending {3, 1, 3} becomes {1, 3, 3}.
        boolean swapCond = descending ? (out[j] < key) : (out[j] > key);
        if (!swapCond) {
          break;
        }

        out[j + 1] = out[j];
        j--;
      }

      out[j + 1] = key;
    }

    return out;
  }

  /** Weights up to 32 doubles by factors derived from their low bits. */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0xc1fee4d;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // sh is the low five bits of the low mantissa word, 0..31; for 1.0 or 2.0 it is 0.
      int sh = (int) Double.doubleToLongBits(values[i]) & 0x1f;
      int z = state + (state >> sh) ^ (h + 203419213) * 963;
      h = Integer.rotateLeft(z, z & 0x1f);

      // Three rounds with k = 3, 2, 1; z is reflected around the constant plus its shift by sh,
      // and h is XORed with k plus a constant.
      for (int k = 3; k > 0; k--) {
        z = 203419213 - z + (203419213 << sh);
        h ^= k + 203419212;
      }

      int[] arr = new int[2];
      int m = z + (0xc1fee4d ^ h);
      state = m + (h >> (m & 0x1f));
      arr[0] = seed ^ state;
      arr[1] = Integer.rotateRight(state, state & 0x1f);
      for (int idx = 0; idx < 2; idx++) {
        state += (arr[idx] | state) ^ state & 0x26f;
      }

      // The factor is 1..128 over |h| + 1, which is at least 1, so the divisor is never zero and
      // the input's sign is kept.
      out[i] = values[i] * (((Integer.rotateLeft(203419213, 24) + h ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }

    return out;
  }

  /** Scales up to 32 doubles by factors from a rotating mix. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 203419722;
    int z = reversed ^ 0xc1ff04a;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // shift comes from h before the rounds below change it and is used for both rotations of z.
      int shift = h & 0x1f;

      state -= Integer.rotateRight(z, shift);
      z = Integer.rotateLeft(z, shift);

      // Two rounds with k = 2, 1; the branch compares the wrapped z + k with h as signed ints.
      for (int k = 2; k > 0; k--) {
        if (z + k < h) {
          state -= (z >>> (bits & 0x1f)) - (h + bits) * 833;
        } else {
          h -= h >> (state & 0x1f);
        }
      }

      h += ((state | h) ^ state & 0xcc) - (z + z);
      // Same scaling as tuneDoubles: a 1..128 multiplier over |z| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(h, 18) - z ^ state) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }

    return out;
  }

  /** Mixes up to 32 ints element by element. */
  public int[] mixIntArray(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int hh = 203419331;
    int z = bits ^ 0xc1feec3;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Precedence groups this as hh ^ (z + state - rotateLeft(z, hh & 0x1f)) ^ ((state + state) *
      // 505) ^ (z - state - (lowestOneBit(x) ^ state)); x enters only via its lowest set bit, so 4
      // and 12 give the same output after the same preceding elements.
      hh = hh ^ z + state - Integer.rotateLeft(z, hh & 0x1f) ^ (state + state) * 505 ^ z - state - (Integer.lowestOneBit(x) ^ state);

      int q = z - seed;
      for (int k = 2; k > 0; k--) {
        int p = q + hh;
        // p * 203 wraps, so the comparison with 13 is on the wrapped signed product.
        if (p * 203 < 13) {
          q -= (Integer.highestOneBit(state) ^ state) + (hh + state);
        } else {
          q += p * 611 ^ Integer.rotateLeft(q, state & 0x1f);
        }
      }

      Integer.rotateLeft(state, q & 0x1f);

      for (int j = 0; j < 3; j++) {
        q -= state - state ^ (hh ^ q);
      }

      // XOR with its own masked bits removes them, so z becomes q with the bits of 0x58 cleared.
      z = q & 0x58 ^ (q | q);

      out[i] = Integer.rotateLeft(hh, 3) + z ^ state;
    }

    return out;
  }

  /** Splits a string, read from the end, into hash-derived chunks. */
  public String[] splitReversed(String s) {
    int state = seed;
    int h = 0xc1fee9f ^ Integer.reverse(state);
    if (s == null) {
      s = "";
    }
    // Chars are read from index n - 1 down to 0 within the first 64, so each chunk holds
    // characters in reverse order; "abc" could give ["cb", "a"].
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = h + state ^ state - ch;
      int z = t + t;
      int w = (Integer.reverseBytes(state) ^ state) - (Integer.bitCount(state) ^ state);
      // Four rounds; each either scales z or XORs a byte-reversed seed into state, chosen by
      // comparing z - seed with state as signed ints.
      for (int k = 0; k < 4; k++) {
        if (z - seed < state) {
          z -= (state + z) * 299;
        } else {
          state ^= Integer.reverseBytes(seed);
        }
      }
      int mix;
      if (((z | z) ^ z & 0x2d3) <= state) {
        mix = (Integer.bitCount(w) ^ state) + (z + ch);
        z = (z + state) * 401 + (mix ^ state);
      } else {
        mix = w - (w >>> (ch & 0x1f) ^ Integer.rotateRight(state, state & 0x1f));
      }
      h = z ^ Integer.rotateRight(mix, mix & 0x1f);

      cur.append(ch);
      // A chunk closes when the low bit of the mix is 0.
      if (((Integer.rotateLeft(mix, 5) - h ^ state) & 1) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    // Empty input gives a zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Returns running differences of mixed longs for up to 32 ints. */
  public long[] accumulateLongs(int[] values) {
    int bits = Integer.bitCount(seed);
    int h = 203419469;
    int z = bits ^ 0xc1fef4d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // acc starts at 0 and each packed value is subtracted, so out[i] is the negated sum of the
    // first i + 1 packed values, wrapping on overflow; packed values 5 and 7 give {-5, -12}.
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      z = z - h ^ h * v;
      // low is z with its lowest set bit cleared; z = 12 gives 8 and z = 0 gives 0.
      int low = Integer.lowestOneBit(z) ^ z;
      if (low + h >= v) {
        z -= (h + v) * 849 + (z - v);
        h += h * low;
      } else {
        h = h * low ^ low + low;
      }
      // The high word is (rotateLeft(h, 5) + z) ^ low and the low word is h as unsigned.
      acc -= (long) (Integer.rotateLeft(h, 5) + z ^ low) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /** Splits a string into hash-derived chunks. */
  public List<String> splitForward(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 203419495;
    int z = bits ^ 0xc1fef67;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Doubles z and subtracts the char code.
      z += z - ch;
      for (int k = 0; k < 3; k++) {
        state ^= z - ch;
        z = h ^ state;
      }
      int base = seed;
      int prod = state * base;
      h = state - base ^ state >> (prod & 0x1f) ^ prod;
      for (int k = 0; k < 2; k++) {
        // state + z == z holds, even with wrapping, only when state is 0.
        if (state + z == z) {
          state = (z >>> (z & 0x1f)) - ((state | z) ^ z & 0x3a6);
        } else {
          h = state ^ k;
        }
      }
      // state is replaced outright by a rotation of h, so earlier values of state reach the next
      // iteration only through h and z.
      state = Integer.rotateLeft(h, ch & 0x1f);

      cur.append(ch);
      // A chunk closes when the low two bits of the mix are zero.
      if (((Integer.rotateLeft(h, 2) + z ^ state) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks;
  }

  /** Splits a string into hash-derived chunks. */
  public String[] splitTokens(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 203419944;
    int z = bits ^ 0xc1ff128;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] lanes = new int[3];
      char ch = s.charAt(i);
      int t = h - (z << (h & 0x1f));
      int u = t & 0x242 ^ (t | z);
      h = u ^ (z + u) * 423;
      int high = Integer.highestOneBit(z) ^ h;
      int base = seed;
      int mix = z - (high + (state ^ base));
      lanes[0] = (state + ch) * 787;
      lanes[1] = mix * state;
      lanes[2] = base * h;
      for (int k = 0; k < 3; k++) {
        // Each round subtracts (lanes[k] + mix) ^ (bitCount(mix) ^ h) from mix; lanes[1] holds mix
        // as it was before these rounds.
        mix -= lanes[k] + mix ^ (Integer.bitCount(mix) ^ h);
      }
      // Runs once with k = 1, so prev is 0, bitCount(prev) is 0 and the test reduces to h <=
      // state.
      for (int k = 1; k > 0; k--) {
        int prev = k - 1;
        if ((Integer.bitCount(prev) ^ h) <= state) {
          int bias = (seed | h) ^ h & 0x214;
          h = Integer.rotateRight(h, ch & 0x1f) + bias;
        } else {
          mix -= state ^ prev;
        }
      }
      z = mix + state ^ state - seed;

      cur.append(ch);
      // Mask 5 tests bits 0 and 2; a chunk closes only when both are zero.
      if (((Integer.rotateLeft(h, 29) ^ state ^ z) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  /** Folds up to 32 longs, read from the end, into one long. */
  public long hashLongs(long[] L) {
    int z = seed;
    int h = Integer.reverseBytes(z) ^ 0xc1feff1;
    // Uses the first 32 longs, read from the last of them back to the first.
    int n = L == null ? 0 : Math.min(L.length, 32);

    for (int i = 0; i < n; i++) {
      long xl = L[n - 1 - i];
      // Folds the long into an int by XORing its halves; 0x0000000100000000 folds to 1.
      int x = (int) (xl ^ xl >>> 32);
      // Subtracting a negative constant adds its magnitude, with wrapping.
      z -= -1790844703;

      for (int k = 0; k < 3; k++) {
        int sub1 = z - (((0xc1feff1 | h) ^ 0x30) - (h ^ x));
        z = sub1 ^ Integer.rotateRight(sub1, 17) - Integer.rotateLeft(sub1, h & 0x1f);
      }

      h = (z >> 17) + ((203419633 + h) * 49 + (h + x) * 869) * seed;
    }

    // The low word is a fixed constant masked to 32 bits, so only the high word, (rotateLeft(...)
    // - h) ^ z, depends on the input.
    return (long) (Integer.rotateLeft(203419633, 13) - h ^ z) << 32 ^ 203419633 & 0xffffffffL;
  }

  /** Runs a mixing round per element of up to 32 longs and folds the state into one long. */
  public long foldLongs(long[] L) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 203419403;
    int z = bits ^ 0xc1fef0b;
    int n = L == null ? 0 : Math.min(L.length, 32);

    for (int i = 0; i < n; i++) {
      long x = L[i];

      // Four rounds; h * state wraps before the signed comparison.
      for (int k = 0; k < 4; k++) {
        if (h * state > state) {
          z -= Integer.highestOneBit(state) ^ z;
        } else {
          h -= (h + h) * 767 - ((seed | z) ^ z & 0x2a8);
        }
      }

      // Precedence gives (h - (h + z) * 807) ^ folded x, the fold XORing the long's upper half
      // into its lower half.
      int mix = h - (h + z) * 807 ^ (int) (x ^ x >>> 32);
      int m2 = z + (((z | mix) ^ z & 0x2f8) - mix * state);
      h = mix - (mix + state) * 483;
      z = m2 ^ (Integer.lowestOneBit(m2) ^ h);
    }

    // Packs (rotateLeft(h, 24) - z) ^ state as the high word over h as the unsigned low word.
    return (long) (Integer.rotateLeft(h, 24) - z ^ state) << 32 ^ h & 0xffffffffL;
  }

  /** Mixes up to 32 ints and selection-sorts them (largest first when descending). */
  public int[] sortMixedInts(int[] A, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 203419749;
    int z = reversed ^ 0xc1ff065;

    int n = A == null ? 0 : Math.min(A.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = A[i];

      int basis;
      // z >>> (z & 0x1f) is non-negative unless the shift is 0, and is compared with x as signed
      // ints.
      if (z >>> (z & 0x1f) <= x) {
        basis = state ^ (z + z) * 545;
        z += basis ^ x;
      } else {
        basis = state + (z ^ h);
      }

      state = basis + (h - x);
      Integer.rotateLeft(z, seed & 0x1f);
      z = h * state;
      h += (state | h) ^ state & 0x158;
      Integer.rotateLeft(h, seed & 0x1f);

      for (int k = 0; k < 3; k++) {
        state ^= (h | z) ^ h & 0x6b;
      }

      out[i] = Integer.rotateLeft(h, 26) + z ^ state;
    }

    // sort
    for (int i = 0; i < n; i++) {
      // Same selection sort as sortInts: strict comparison, the earliest of equal values kept as
      // best.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }

      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /** Mixes both ints, then runs Euclid's algorithm on offsets of them and folds the result. */
  public long gcdLong(int a, int b) {
    int h = a ^ b ^ seed;
    int z = Integer.reverseBytes(h) ^ 0xc1feede;
    int w = 203419358 + (((0xc1feede | a) ^ 0xca) + (z - a));
    int state = seed;
    int t = z ^ ((w | state) ^ w & 0xf3);
    int u = h - (state ^ t);
    int mix = u ^ u + a;

    // Four rounds with k = 4, 3, 2, 1; t is shifted right arithmetically by k.
    for (int k = 4; k > 0; k--) {
      w += t + a ^ (mix + w) * 817;
      t = t >> (k & 0x1f) ^ (Integer.reverse(w) ^ t);
    }

    int fold = mix ^ w * w;
    // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); adding (fold &
    // 0xff) + 1 puts x in 1..2147483904, never 0, and the same holds for y.
    long x = Math.abs((long) a) + (fold & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;

    // Euclid's loop: starting from (12, 18) the pair becomes (18, 12), (12, 6), (6, 0), then the
    // next pass returns with prev = 6, the gcd, mixed.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int term is sign-extended to long before the XOR, so a negative mix flips the upper
        // 32 bits of the gcd too.
        return prev ^ (fold ^ Integer.rotateLeft(w, 16) - t);
      }
      y = prev % x;
    }
  }

  /** Mixes a single int through one of four branches. */
  public int mixSeed(int value) {
    int h = seed ^ value;
    int bits = Integer.bitCount(h);
    int derived = 203420039;
    int z = bits ^ 0xc1ff187;
    int tweak;

    // The else branch runs only when z with its lowest set bit cleared equals the constant
    // exactly.
    if ((Integer.lowestOneBit(z) ^ z) != 203420039) {
      derived = 203420039 + (seed * h + (z - value));
      tweak = h + (Integer.lowestOneBit(z) ^ h);
    } else {
      tweak = z - h - Integer.rotateLeft(z, seed & 0x1f);
    }

    // Wrapping multiply; derived = 2 gives blend = 6.
    int blend = derived + derived * derived;
    int adj = tweak - (((blend | tweak) ^ blend & 0x2f4) - (z ^ value));
    int skew = blend - blend;

    switch (skew - z & 3) {
      case 0 -> adj -= seed * z;
      case 1 -> adj += (skew >> (value & 0x1f)) - (skew + skew);
      case 2 -> adj ^= z - z ^ ((adj | skew) ^ adj & 0x12b);
      default -> z -= Integer.reverseBytes(value) ^ adj;
    }

    return Integer.rotateLeft(skew + (skew - seed - Integer.rotateRight(skew, adj & 0x1f)), 16) - z ^ adj;
  }

  /** Permutes an int that was first mixed by {@link IntMixer}. */
  public int permuteInt(int j) {
    // A new IntMixer is created per call; its mixSingle result XOR seed starts h.
    int h = new IntMixer().mixSingle(j) ^ seed;
    int z = Integer.reverse(h) ^ 0xc1ff075;

    // Two rounds, each updating z from itself and seed, then rotating z into h by h's low five
    // bits.
    for (int i = 0; i < 2; i++) {
      z = (z & 0x1c7 ^ (z | 0xc1ff075)) + seed * z;
      h ^= Integer.rotateLeft(z, h & 0x1f);
    }

    int state = seed;
    int t = h ^ z - 203419765 + h * state;
    // Shift binds tighter than ^, so sh is t ^ (constant << (t & 0x1f)).
    int sh = t ^ 203419765 << (t & 0x1f);
    int x1 = 0xc1ff075 ^ 203419765 - state - Integer.rotateRight(z, sh & 0x1f);
    int base = seed;
    int y2 = sh - ((base | sh) ^ sh & 0x27c);

    return y2 ^ Integer.rotateLeft(x1 + ((sh ^ base) + (sh + x1)) ^ (z ^ 1) - Integer.rotateRight(y2, 1), 18) ^ z;
  }

  /** Splits a string, read from the end, into hash-derived chunks. */
  public String[] chunkReversed(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int h = 203419527;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int sq = h * h - (Integer.lowestOneBit(h) ^ state);
      // state changes only when this signed comparison holds; otherwise it carries over unchanged.
      if (((h | state) ^ h & 0xb2) < h) {
        int d = h - sq;
        state = d - seed - (d + ch) * 881;
      }
      int base = seed;
      int t = ((sq | base) ^ sq & 0x386) + (sq - ch);
      int u = sq + (t ^ state ^ (t ^ sq));
      // (state * ch) & 3 is 0..3, so one of the four numbered cases always runs.
      switch (state * ch & 3) {
        case 0: t = state - t; break;
        case 1: t = state - base; break;
        case 2: t -= t >>> (ch & 0x1f); break;
        case 3: u -= t - base; break;
        default: u += state + t;
      }
      int mix = u - (t ^ state);
      h = base + state ^ t;

      cur.append(ch);
      // Mask 6 tests bits 1 and 2; a chunk closes when both are zero.
      if (((Integer.rotateLeft(h, 2) + mix ^ state) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  /** Splits a string, read from the end, into hash-derived chunks. */
  public String[] segmentReversed(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 203419189;
    int z = reversed ^ 0xc1fee35;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      h -= ((z | z) ^ z & 0x332) - (h ^ h);
      int t = state + seed * h;
      // Four rounds with k = 4, 3, 2, 1; each compares a masked form of z with k.
      for (int k = 4; k > 0; k--) {
        if (((z | z) ^ z & 0x2f9) < k) {
          z ^= Integer.rotateRight(h, ch & 0x1f);
        } else {
          h += seed + t;
        }
      }
      z += t - h;
      switch ((Integer.lowestOneBit(z) ^ z) & 3) {
        case 0: t -= (z + ch) * 901; break;
        case 1: t -= t * ch; break;
        case 2: z ^= z + h; break;
        default: h ^= h - h ^ (seed + z) * 727;
      }
      // h ^ h cancels, leaving state = t ^ (t + z), so h does not enter state here.
      state = t ^ (h ^ h ^ t + z);

      cur.append(ch);
      // A chunk closes when the low bit of the mix is 0.
      if (((Integer.rotateLeft(h, 30) ^ state ^ z) & 1) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  /** Mixes two ints into one. */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int z = (Integer.bitCount(h) ^ 0xc1ff191) + (seed + 203420049);
    int w = h - 49261535;
    int shift = z & 0x1f;
    int y = z + (Integer.rotateRight(203420049, shift) - (203420049 >>> shift));
    // Beyond h, a enters only here as the rotation distance, so swapping a and b can change the
    // result.
    int t = w + (Integer.rotateRight(w, a & 0x1f) - (203420049 + y) * 403);
    int fold = 203420049 + (0xc1ff191 ^ t);
    for (int k = 2; k > 0; k--) {
      t = t ^ t - t + (seed + t) ^ (y + k) * 191;
    }
    // Precedence gives (rotateLeft(fold, 22) + y) ^ t.
    return Integer.rotateLeft(fold, 22) + y ^ t;
  }

  /** Digests a string; only its length (up to 64) affects the result. */
  public int digestString(String s, int initial) {
    int h = initial ^ seed;
    int bits = Integer.bitCount(h);
    int c = 203419799;
    int z = bits ^ 0xc1ff097;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        // c is fixed inside this loop, so the three rounds equal adding 3 * (c + c) * 389 to h,
        // with wrapping.
        h += (c + c) * 389;
      }
      c -= h - z;
      z = Integer.rotateLeft(c, seed & 0x1f);
      for (int k = 0; k < 1; k++) {
        int t = h + h * h;
        h = (t + t) * 143 ^ (Integer.reverseBytes(seed) ^ z);
      }
    }

    // Precedence gives (rotateLeft(c, 20) + z) ^ h.
    return Integer.rotateLeft(c, 20) + z ^ h;
  }

  /** Splits a string into hash-derived chunks. */
  public String[] splitSegments(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 203419629;
    int z = reversed ^ 0xc1fefed;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The char enters through z * ch, so when z is 0 this step gives z = -h whatever the char.
      z += z - h + z * ch;
      h -= state - seed;
      state += (h + h) * 481;
      Integer.rotateRight(z, z & 0x1f);
      Integer.rotateRight(state, state & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Three rounds of state += z + state turn a starting s into 8s + 7z, with wrapping.
        state += z + state;
      }

      cur.append(ch);
      // A chunk closes when bit 1 of the mix is zero.
      if (((Integer.rotateLeft(h, 28) ^ state ^ z) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  /** Derives up to 64 longs from an int through four mixing branches. */
  public List<Long> generateMixedLongs(int n) {
    int h = seed ^ n;
    int reversed = Integer.reverse(h);
    int z = 203419821;
    int w = reversed ^ 0xc1ff0ad;

    List<Long> out = new ArrayList<Long>();
    // Clamped to 0..64: a negative n gives an empty list and n = 100 gives 64 values.
    int count = Math.min(64, Math.max(0, n));

    for (int i = 0; i < count; i++) {
      z ^= z - z;
      // seed is not changed here, so seed & 0x1f is the same shift, 0..31, on every iteration.
      int step = h - (z << (seed & 0x1f));

      // The selector is (w * step) & 3; the low two bits of a product depend only on the low two
      // bits of each factor.
      switch (w * step & 3) {
        case 0: w -= ((z | w) ^ z & 0x287) - Integer.rotateLeft(z, step & 0x1f); break;
        case 1: w -= (z ^ w) + (z - z); break;
        case 2: z = (z | w) ^ w & 0x26; break;
        default: z -= (z ^ step) + Integer.rotateLeft(step, w & 0x1f);
      }

      w ^= Integer.rotateRight(w, z & 0x1f);
      h = step ^ z * w;

      // Packs rotateLeft(z, 23) ^ h ^ w as the high word over z as the unsigned low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(z, 23) ^ h ^ w) << 32 ^ z & 0xffffffffL));
    }

    return out;
  }
}
