/*
 * Derives deterministic integers, longs, strings, byte arrays, doubles, maps and chunk lists from
 * caller input by running integer bit-mixing state over each element. Each method seeds its local
 * state from the public seed field at call time, and many reread seed inside their loops, so
 * changing seed between calls changes every later result. No method writes seed or baseValue, so
 * calls do not affect each other through instance state. Inputs are capped (arrays at 32 elements,
 * strings at 64 characters, matrices at 16 by 16, list sizes at 64), and null array, string or map
 * arguments are treated as empty. Several methods follow the mixing pass with a sort, a count, a
 * bucketing, a chunking or a search over the mixed values rather than over the raw inputs.
 */
package app.hash63;

import app.hash2.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}; inputs are capped at fixed lengths.
 */
public final class HashMixer3 {
  /**
   * Public and mutable, so any caller can change it; each method copies it into locals on entry
   * and some also reread it inside loops.
   */
  public int seed = 633348;
  public final long baseValue;

  /**
   * Only fixes baseValue; seed keeps its field initializer, so every fresh instance starts from
   * the same seed.
   */
  public HashMixer3() {
    baseValue = 243499360L;
  }

  /**
   * Produces one mixed int per element (at most 32) and then sorts those mixed values, not the
   * inputs; the input array is only read. The pivots carry over between elements, so each output
   * depends on all earlier elements as well as its own.
   */
  public int[] sortIntsMixed(int[] data, boolean descending) {
    int internal = seed;
    int pivot1 = Integer.bitCount(internal) ^ 0xe8382c3;
    int pivot2 = 243499715;
    // A null array gives n = 0 and an empty result; a 40-element array gives n = 32 and ignores
    // elements 32 to 39.
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] buffer = new int[n];

    for (int i = 0; i < n; i++) {
      int[] shifts = new int[3];
      int x = data[i];
      shifts[0] = Integer.reverse(pivot1) ^ internal;
      shifts[1] = pivot1 ^ internal;
      shifts[2] = pivot1 - x;

      for (int j = 0; j < 3; j++) {
        // The shift amount is masked to 0..31 and the shift is arithmetic, so negative pivot1
        // fills from the left with ones.
        pivot1 ^= pivot2 - pivot1 + (pivot1 >> (shifts[j] & 0x1f));
      }

      for (int k = 2; k >= 0; k--) {
        // The conditional picks either an arithmetic shift by the element's low five bits or a
        // bitCount fold, once for each k of 2, 1 and 0.
        pivot2 ^= (Integer.lowestOneBit(seed) ^ pivot1) > k
            ? pivot2 >> (x & 0x1f)
            : Integer.bitCount(pivot2) ^ pivot2;
      }

      int next = pivot1 + (internal + pivot2 - (Integer.highestOneBit(pivot2) ^ pivot1));
      // Because & binds tighter than ^, this subtracts (internal | next) ^ (internal & 0xc7).
      pivot2 -= (internal | next) ^ internal & 0xc7;
      pivot1 = next + internal * next;
      buffer[i] = Integer.rotateLeft(pivot2, 14) ^ internal ^ pivot1;
    }

    // Selection sort: each pass finds the smallest (ascending) or largest (descending) remaining
    // value and swaps it into idx, at most 32 * 31 / 2 = 496 comparisons in all.
    int idx = 0;
    while (idx < n) {
      int maxIdx = idx;
      for (int i = idx + 1; i < n; i++) {
        // The comparison is strict, so among equal values the first one found stays chosen.
        boolean cmp = descending ? buffer[i] > buffer[maxIdx] : buffer[i] < buffer[maxIdx];
        if (cmp) {
          maxIdx = i;
        }
      }
      int temp = buffer[idx];
      buffer[idx] = buffer[maxIdx];
      buffer[maxIdx] = temp;
      idx++;
    }
    return buffer;
  }

  /**
   * Builds a key for each of the first 32 items by appending a mixed hex suffix to the trimmed
   * item, then counts how often each key occurs. The suffix comes from state that runs across
   * items, so two equal items can yield different keys and be counted apart.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int key = seed;
    int constA = Integer.reverseBytes(key) ^ 0xe83847b;
    int constB = 243500155;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String current = items[i];
      // A null item contributes hash 0 and an empty prefix, so it is counted under a key made of
      // the suffix alone.
      int hash = (current != null) ? current.hashCode() : 0;

      // constB and seed do not change inside this loop, so all three passes take the same branch:
      // either three self-shifts of constA or three identical xor steps.
      for (int j = 0; j < 3; j++) {
        int s = seed;
        if ((constB ^ s) > 21) {
          // Unsigned shift by constA's own low five bits, so a value whose low bits are 0 is left
          // unchanged.
          constA >>>= constA & 0x1f;
        } else {
          constA ^= (s | constB) ^ constB & 0x11f;
        }
      }

      // Branch 0 leaves both key and constB unchanged for this item.
      int branch = Integer.rotateLeft(constA, constA & 0x1f) & 3;
      if (branch == 1) {
        key += constA * key ^ ((key | constA) ^ key & 0x309);
      } else if (branch == 2) {
        constB += Integer.rotateLeft(constA, hash & 0x1f) - (Integer.highestOneBit(hash) ^ key);
      } else if (branch == 3) {
        constB += Integer.rotateRight(key, seed & 0x1f) - Integer.rotateRight(constA, hash & 0x1f);
      }

      // By precedence this is ((key | constB) ^ (key & 0x209)) ^ (Integer.reverse(key) ^ key).
      constA = (key | constB) ^ key & 0x209 ^ (Integer.reverse(key) ^ key);
      constB = key - constA;

      // The masked value is 0..31, so Integer.toHexString adds one or two hex digits: 10 gives "a"
      // and 26 gives "1a", so " x " becomes "x1a".
      String result = (current != null ? current.trim() : "") + Integer.toHexString(
          (Integer.rotateLeft(constB, 27) ^ key ^ constA) & 0x1f);
      Integer cnt = map.get(result);
      // First occurrence stores 1, later ones add 1; LinkedHashMap keeps keys in the order they
      // were first produced.
      map.put(result, cnt == null ? 1 : cnt + 1);
    }

    return map;
  }

  /**
   * Same key-building and counting scheme as countStrings, but a fresh mixA is derived from key
   * and seed for each item, and acc carries the running state.
   */
  public Map<String, Integer> countStringsAlt(String[] items) {
    int key = seed;
    int acc = 0xe83822c ^ Integer.bitCount(key);
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String current = items[i];
      int hash = (current != null) ? current.hashCode() : 0;

      int s = seed;
      int mixA = key & 0x3ae ^ (key | s);
      // The item's hashCode enters here and again in acc, so items with the same hash and the same
      // trimmed text differ only through the running state.
      int mixB = (mixA + hash) * 99 + (mixA + mixA) * 845;
      acc -= mixB + hash;
      int mixC = mixB + (hash + acc - (mixA >> (s & 0x1f)));
      // Parses as (mixA + s) & 3 because + binds tighter than &; values 2 and 3 both fall to the
      // last branch.
      int branch = mixA + s & 3;
      if (branch == 0) {
        mixC ^= (Integer.reverse(mixA) ^ mixC) + Integer.rotateLeft(acc, seed & 0x1f);
      } else if (branch == 1) {
        mixA = mixA + acc ^ (Integer.lowestOneBit(s) ^ mixC);
      } else {
        mixA += Integer.rotateRight(acc, s & 0x1f);
      }
      // key is the only value carried from this item's mix into the next item, together with acc.
      key = mixC - (mixC ^ acc);

      String result = (current != null ? current.trim() : "") + Integer.toHexString(
          (Integer.rotateLeft(mixA, 30) ^ key ^ acc) & 0x1f);
      Integer cnt = map.get(result);
      map.put(result, cnt == null ? 1 : cnt + 1);
    }

    return map;
  }

  /**
   * Produces one printable character for each of the first 64 characters, walking those characters
   * from last to first. The output has the same length as the capped input, and output position i
   * corresponds to input position n - 1 - i.
   */
  public String mixString(String text) {
    int key = seed;
    int pivot1 = Integer.bitCount(key) ^ 0xe838450;
    int pivot2 = 243500112;
    String t = (text != null) ? text : "";
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // With a 100-character string n is 64, so characters 63 down to 0 are used and the rest are
      // ignored.
      char ch = t.charAt(n - 1 - i);
      pivot1 += (seed ^ key) - (pivot1 + ch);
      int val;
      if (Integer.rotateLeft(key, pivot1 & 0x1f) > pivot2) {
        int shift = pivot2 & 0x1f;
        // + binds tighter than ^, so key is xored with the sum of ((pivot1 | ch) ^ (pivot1 &
        // 0x89)) and the rotated key.
        val = key ^ ((pivot1 | ch) ^ pivot1 & 0x89) + Integer.rotateLeft(key, shift);
        pivot1 <<= shift;
      } else {
        val = (Integer.reverseBytes(pivot1) ^ pivot1) - (key << (ch & 0x1f));
      }

      // Two passes each subtract an unsigned shift of val, whose amount is taken from pivot1 as it
      // changes between the passes.
      for (int j = 0; j < 2; j++) {
        pivot1 -= (val >>> (pivot1 & 0x1f)) + (seed ^ pivot2);
      }

      pivot2 ^= Integer.rotateLeft(val, ch & 0x1f);
      key = val - ((Integer.bitCount(pivot2) ^ pivot2) - (pivot2 - seed));
      // Six low bits plus 32 give a character from ' ' (32) to '_' (95).
      sb.append((char) (((Integer.rotateLeft(pivot2, 4) ^ key ^ pivot1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Emits one printable character per position for the first 64 positions, driving tempKey1,
   * tempKey2 and seedLocal forward once per position.
   */
  public String foldString(String text) {
    int seedLocal = seed;
    int tempKey1 = Integer.reverseBytes(seedLocal) ^ 0xe838169;
    int tempKey2 = 243499369;
    String source = text != null ? text : "";
    int length = Math.min(source.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < length; i++) {
      source.charAt(length - 1 - i);
      for (int r = 0; r < 2; r++) {
        // Rotation by tempKey2's own low five bits; a value whose low five bits are zero stays
        // fixed under this step.
        tempKey2 = Integer.rotateRight(tempKey2, tempKey2 & 0x1f);
        tempKey1 -= (seedLocal << (tempKey2 & 0x1f)) + (Integer.highestOneBit(tempKey1) ^ tempKey2);
      }
      int[] temp = new int[2];
      // Reads the field seed rather than seedLocal for the rotate amount, so the rotate distance
      // is the same for every position.
      int rotated = Integer.rotateRight(seedLocal, seed & 0x1f);
      int val = rotated + tempKey1 * rotated;
      tempKey1 = val >> (val & 0x1f);
      temp[0] = Integer.bitCount(tempKey2) ^ val;
      temp[1] = tempKey2 + tempKey1;
      for (int r = 0; r < 2; r++) {
        val = Integer.rotateRight(tempKey1, temp[r] & 0x1f) + ((seed | tempKey2) ^ tempKey2 & 0x25a);
      }
      seedLocal = val ^ ((tempKey1 | val) ^ tempKey1 & 0x3c5);
      // Same output alphabet as mixString: low six bits plus 32, range ' ' to '_'.
      out.append((char) (((Integer.rotateLeft(tempKey2, 14) ^ seedLocal ^ tempKey1) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Derives two positive longs from ga and gb plus small mixed offsets, takes their greatest
   * common divisor with Euclid's algorithm, and xors the result with a mixed int. Example: if ga =
   * gb = 0 and the offsets are 5 and 3, x = 6 and y = 4, Euclid gives 2, and 2 is then xored with
   * the mix.
   */
  public long combineLongGcd(int ga, int gb) {
    int mix = ga ^ gb ^ seed;
    int rb = Integer.reverse(mix) ^ 0xe838500;
    // In wrapping 32-bit arithmetic this always equals mix.
    int d = mix + mix - mix;
    int lowest = ((seed | d) ^ d & 0x37b) - (243500288 - ga);
    int spread = lowest + (Integer.highestOneBit(d) ^ lowest);

    int dd = d - Integer.rotateRight(spread, rb & 0x1f);
    int shifted = rb >> (dd & 0x1f);
    int s = seed;
    int shiftA;

    // The branch chooses between a multiplicative scramble of spread and a plain arithmetic shift
    // for shiftA.
    if (dd + s > spread) {
      int t = (spread + ga) * 869 ^ Integer.rotateRight(spread, spread & 0x1f);
      shiftA = t + (Integer.highestOneBit(seed) ^ t);
    } else {
      shiftA = spread >> (s & 0x1f);
    }

    // By precedence this is spread - ((shifted >> (seed & 0x1f)) ^ (shiftA + spread)).
    int tail = spread - (shifted >> (seed & 0x1f) ^ shiftA + spread);
    // The cast to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1
    // after the 0..255 offset keeps x and y at least 1, so the loop never takes a remainder by
    // zero.
    long x = Math.abs((long) ga) + (shiftA & 0xff) + 1L;
    long y = Math.abs((long) gb) + (tail & 0xff) + 1L;

    // Euclid's algorithm on the two positive values
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is sign-extended when xored with the long, so a negative mix flips all
    // upper 32 bits of the gcd.
    return x ^ (Integer.rotateLeft(tail, 26) - shifted ^ shiftA);
  }

  /**
   * Same gcd-then-xor shape as combineLongGcd, with offsets taken from w and z after a short fixed
   * mixing loop.
   */
  public long combineLongGcdAlt(int a, int b) {
    int x = a ^ b ^ seed;
    int xr = Integer.reverse(x) ^ 0xe83820f;
    int y = 243499535;
    Integer.bitCount(x);
    // Each pass adds the same value, so y ends as 243499535 + 3 * (x ^ xr) modulo 2^32.
    for (int i = 0; i < 3; i++) {
      y += x ^ xr;
    }
    // Wrapping arithmetic makes this equal to -x.
    int z = y - (y + x);
    // Parses as xr ^ (z << (xr & 0x1f)).
    int p = xr ^ z << (xr & 0x1f);
    int w = x - seed * p;
    for (int i = 4; i > 0; i--) {
      // p is not changed in the loop, so all four passes take the same branch.
      boolean condition = p * p >= p;
      if (condition) {
        z ^= (p >>> (seed & 0x1f)) + (w ^ p);
      } else {
        // w - (seed + w) is -seed, so this branch leaves w equal to -seed however often it runs.
        w -= seed + w;
      }
    }

    long m1 = Math.abs((long) a) + (w & 0xff) + 1L;
    long m2 = Math.abs((long) b) + (z & 0xff) + 1L;

    while (m2 != 0) {
      long t = m1 % m2;
      m1 = m2;
      m2 = t;
    }
    return m1 ^ (w ^ Integer.rotateLeft(z, 20) - p);
  }

  /**
   * Returns min(max(size, 0), 64) packed longs, each from one mixing step; a negative size gives
   * an empty list. The loop counts idx down from n - 1 to 0, and that index feeds the mix.
   */
  public List<Long> buildLongList(int size) {
    int mix = seed ^ size;
    int pos = Integer.bitCount(mix) ^ 0xe8381c6;
    int inc = 243499462;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));

    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      inc = ((pos | idx) ^ pos & 0x184) + (mix * idx + (inc - mix));
      int t;
      if (pos * mix >= idx) {
        // inc ^ inc is zero, so t is just mix rotated right by inc's low five bits.
        t = (inc ^ inc) + Integer.rotateRight(mix, inc & 0x1f);
        mix += (Integer.reverseBytes(seed) ^ t) + t * t;
      } else {
        t = Integer.lowestOneBit(idx) ^ mix;
      }
      pos = t - (idx + inc ^ (t ^ inc));

      // The first part fills the upper 32 bits and the masked inc fills the lower 32 bits
      // zero-extended, so the xor acts as an OR; for example an upper value of -1 and inc = 5 give
      // 0xFFFFFFFF00000005.
      long packed = ((long) (Integer.rotateLeft(inc, 12) ^ mix ^ pos) << 32) ^ (inc & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * Derives two positive longs from h1 and h2 plus mixed offsets, runs Euclid's algorithm on them,
   * and xors the gcd with a mixed int.
   */
  public long mixLongPair(int h1, int h2) {
    int x = Integer.reverseBytes(h1 ^ h2 ^ seed) ^ 0xe8383fb;
    int xr = (Integer.reverse(x) ^ 0xe8383fb) + 243500027;
    // Parses as 0xe8383fb ^ (xr >>> (seed & 0x1f)).
    int pivot = 0xe8383fb ^ xr >>> (seed & 0x1f);
    int inc = x - (xr + h1) * 273;

    // The sign of the rotated pivot decides whether xr or pivot gets reworked, and each later
    // feeds a different offset.
    if (Integer.rotateRight(pivot, pivot & 0x1f) < 0) {
      // (inc | inc) ^ (inc & 0x2c7) is inc with the bits of 0x2c7 cleared.
      xr = ((inc | inc) ^ inc & 0x2c7) + (Integer.reverseBytes(h1) ^ pivot);
    } else {
      pivot ^= Integer.rotateLeft(xr, xr & 0x1f) + inc * inc;
    }

    // Same guard as the other gcd methods: the long cast avoids overflow in abs, and the +1 keeps
    // both operands at least 1.
    long a = Math.abs((long) h1) + (xr & 0xff) + 1L;
    long b = Math.abs((long) h2) + (pivot & 0xff) + 1L;

    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }
    return a ^ (xr ^ Integer.rotateLeft(pivot, 1) + inc);
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks whose ends are decided by
   * mixed state. Joining the chunks gives those characters in reverse order, and no chunk is
   * empty.
   */
  public List<String> splitChunks(String content) {
    int a1 = Integer.reverseBytes(seed) ^ 0xe83846f;
    int a0 = 243500143;
    String text = (content != null) ? content : "";
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      a1 = a0 >>> (a1 & 0x1f);
      int mixed = a1 ^ a0 ^ a1 - a0;
      // a1 - a1 - a1 * a1 reduces to -(a1 * a1) in wrapping arithmetic.
      a0 = a0 - ((mixed + a0) * 741 + Integer.rotateRight(mixed, a0 & 0x1f)) + (a1 - a1 - a1 * a1);
      int digest = mixed - (a0 ^ mixed ^ (Integer.bitCount(seed) ^ a0));
      current.append(c);
      // Bit 2 of the mixed value decides the cut; when it is clear, the chunk ends after the
      // character just appended. Example: for "abcd" with cuts after c and a, the result is ["dc",
      // "ba"].
      int boundary = (Integer.rotateLeft(a0, 8) + a1 ^ digest) & 4;
      if (boundary == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }

    // Keeps the characters left after the last cut; an empty input adds nothing and returns an
    // empty list.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }

    return chunks;
  }

  /**
   * Returns one mixed int per element, at most 32, in input order, with state carried from each
   * element to the next.
   */
  public int[] transformInts(int[] src) {
    int key = seed;
    int mix = Integer.bitCount(key) ^ 0xe838292;
    int state = 243499666;
    int len = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      // Each element enters the mix only as a shift amount, so only its low five bits matter here:
      // 1 and 33 both shift by 1.
      state ^= state << (src[i] & 0x1f);
      mix -= Integer.reverse(key) ^ key ^ (key ^ mix);
      Integer.bitCount(state);
      for (int j = 0; j < 4; j++) {
        mix = state - seed - (state + state);
      }
      int t = key - (Integer.rotateRight(state, seed & 0x1f) - state * state);
      int s = seed;

      // (state + s) * 361 & 3 always lands in 0..3; default covers 3.
      switch ((state + s) * 361 & 3) {
          case 0: state ^= (t + state) * 9; break;
          case 1: mix = ((state | mix) ^ state & 0x3bd) + Integer.rotateLeft(state, mix & 0x1f); break;
          case 2: state -= s + mix; break;
          default: state = (state + mix) * 385 + (mix + t);
      }

      key = t + (t - seed);
      // Parses as (rotateLeft(state, 15) - mix) ^ key.
      int res = Integer.rotateLeft(state, 15) - mix ^ key;
      out[i] = res;
    }

    return out;
  }

  /**
   * Maps each of the first 32 bytes to one mixed byte, with value folded into the starting state,
   * so the same bytes under a different value give different output.
   */
  public byte[] transformBytes(byte[] data, int value) {
    int mix = value ^ seed;
    int r1 = Integer.bitCount(mix) ^ 0xe838456;
    int r2 = 243500118;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The byte is sign-extended to int, so highestOneBit of a negative byte such as -1 is
      // 0x80000000.
      int t = mix + (Integer.highestOneBit(b) ^ r1);
      int s = seed;
      mix = t ^ r2 * s;
      r2 ^= ((mix | mix) ^ mix & 0x17a) + (mix - b);
      // Values 2 and 3 both take the default branch.
      switch (((r1 | mix) ^ r1 & 0xe) & 3) {
        case 0 -> r1 ^= s;
        case 1 -> r1 = mix >>> (s & 0x1f);
        default -> r2 ^= mix << (r2 & 0x1f);
      }
      // r1 & ~0x12b is subtracted from r1, which leaves exactly r1 & 0x12b, so r1 stays within
      // 0..0x12b after this line.
      r1 -= (r1 | r1) ^ r1 & 0x12b;
      int[] temp = {mix * b, (b | mix) ^ mix & 0x7c};
      for (int j = 0; j < 2; j++) {
        r2 -= Integer.reverseBytes(temp[j]) ^ mix;
      }
      // The cast keeps only the low eight bits of the mixed int.
      result[i] = (byte) (Integer.rotateLeft(r2, 26) - r1 ^ mix);
    }
    return result;
  }

  /**
   * Mixes a and b into offsets, runs Euclid's algorithm on |a| + offset and |b| + offset held in a
   * two-element array, and xors the gcd with a mixed int.
   */
  public long hashPairLong(int a, int b) {
    int mix = a ^ b ^ seed;
    int base = 243499553;
    int o = Integer.bitCount(mix) ^ 0xe838221;
    int n = 1;

    // The post-decrement runs the body exactly once, and n is already 0 inside it.
    while (n-- > 0) {
      mix = mix ^ (Integer.reverse(o) ^ 0xe838221) ^ (o + n) * 223;
    }
    // Wrapping arithmetic makes diff equal to -a.
    int diff = mix - (mix + a);
    int xb;

    // Only this branch replaces base, which later feeds the second operand's offset and the final
    // mix.
    if ((Integer.lowestOneBit(a) ^ diff) >= o) {
      xb = o - ((Integer.reverse(seed) ^ diff) + (o - seed));
      base = 243499553 - (diff ^ xb);
    } else {
      xb = o ^ diff << (o & 0x1f);
    }

    int t = xb - (seed ^ xb ^ (base ^ a));
    int rot = diff + t - Integer.rotateRight(t, base & 0x1f);
    int scaled = (t + base) * 593;

    // Both entries are at least 1 because of the long abs and the +1, so the loop ends with the
    // gcd in pair[0].
    long[] pair = new long[] {
        Math.abs((long) a) + (rot & 0xff) + 1L,
        Math.abs((long) b) + (base & 0xff) + 1L
    };

    while (pair[1] != 0) {
      long tmp = pair[0] % pair[1];
      pair[0] = pair[1];
      pair[1] = tmp;
    }
    return pair[0] ^ (rot ^ Integer.rotateLeft(base, 18) - scaled);
  }

  /**
   * Returns one mixed int per element, at most 32, in input order; nothing here reorders the
   * values.
   */
  public int[] insertionSortInts(int[] src) {
    int mask = seed;
    int pivot = 243499434;
    int pivotAlt = Integer.reverse(mask) ^ 0xe8381aa;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] result = new int[n];

    for (int i = 0; i < n; i++) {
      int val = src[i];
      for (int j = 0; j < 3; j++) {
        // pivotAlt - mask is compared with j, so the chosen branch can change between passes as
        // mask changes.
        if (pivotAlt - mask >= j) {
          mask = (mask >> (mask & 0x1f)) - pivotAlt * val;
        } else {
          pivot += mask * j ^ (mask ^ pivotAlt);
        }
      }
      Integer.rotateRight(pivot, pivotAlt & 0x1f);
      // Each pass multiplies pivotAlt by 2 * 581 = 1162, so after three passes it equals pivotAlt
      // * 1162^3 modulo 2^32.
      for (int k = 0; k < 3; k++) {
        pivotAlt = (pivotAlt + pivotAlt) * 581;
      }

      // Parses as (pivot + (bitCount(val) ^ mask)) ^ pivotAlt.
      pivot = pivot + (Integer.bitCount(val) ^ mask) ^ pivotAlt;
      mask += Integer.rotateLeft(pivot, mask & 0x1f);
      pivotAlt -= val * pivot;
      result[i] = Integer.rotateLeft(pivot, 1) ^ mask ^ pivotAlt;
    }
    return result;
  }

  /**
   * Builds up to 64 packed longs from a state seeded by seed ^ size; only the upper half comes
   * from the mix, while the lower half is always the local base constant.
   */
  public List<Long> buildLongListAlt(int size) {
    int pivot = seed ^ size;
    int a0 = Integer.reverseBytes(pivot) ^ 0xe83848e;
    List<Long> results = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 4; j++) {
        int s = seed;
        // Four passes double pivot and subtract seed each time, so in wrapping arithmetic pivot
        // becomes 16 * pivot - 15 * seed.
        pivot += pivot - s;
        a0 -= 243500174 - s;
      }

      int base = 243500174;
      // By precedence: pivot ^ ((highestOneBit(base) ^ a0) + (pivot - a0)) ^ (a0 ^ i), so the
      // index i enters here.
      int a1 = pivot ^ (Integer.highestOneBit(base) ^ a0) + (pivot - a0) ^ (a0 ^ i);
      pivot = a1 + (Integer.rotateRight(a1, a1 & 0x1f) - (base + i) * 777);
      a0 -= Integer.reverse(seed) ^ pivot;

      long packed = ((long) (Integer.rotateLeft(base, 5) - a0 ^ pivot) << 32) ^ (base & 0xffffffffL);
      results.add(packed);
    }

    return results;
  }

  /**
   * Straight-line mix of h1, h2 and seed into one int, with two rounds of conditional updates to
   * x2.
   */
  public int mixIntPair(int h1, int h2) {
    int x1 = h2 ^ h1 ^ seed;
    int x2 = Integer.reverse(x1) ^ 0xe838534;
    int p = ((x1 ^ x1 + 243500340 - (x1 ^ x2)) + ((0xe838534 | x2) ^ x2 & 0x326) + x2) * 157;
    // Arithmetic shift of p by h1's low five bits.
    int t1 = p >> (h1 & 0x1f);
    for (int i = 0; i < 2; i++) {
      // x2 changes in the first pass, so the second pass can take the other branch.
      if (x2 + p >= 17) {
        x2 += (x2 | h1) ^ x2 & 0x1fb ^ ((x2 | p) ^ x2 & 0x2fd);
      } else {
        int d = x2 - seed;
        x2 = Integer.rotateLeft(x2, i & 0x1f) ^ d;
      }
    }
    return Integer.rotateLeft(p, 19) ^ t1 ^ x2;
  }

  /**
   * Straight-line mix of v0 with seed: four multiply-add rounds on pivot2, then a rotate-and-fold
   * combine.
   */
  public int mixIntSingle(int v0) {
    int key = seed ^ v0;
    int pivot1 = Integer.reverseBytes(key) ^ 0xe8381b4;
    int pivot2 = 243499444;
    for (int i = 0; i < 4; i++) pivot2 = (pivot2 + v0) * 935 + key * pivot1;
    // key ^ (key & ~0x17c) equals key & 0x17c, so iv1 is pivot2 ^ (key & 0x17c).
    int iv1 = key ^ pivot2 ^ ((key | key) ^ key & 0x17c);
    return Integer.rotateLeft(pivot2 - (pivot2 * iv1 - (pivot2 + iv1) * 199), 2) ^ iv1
        ^ (pivot1 ^ key) + ((pivot2 << (v0 & 0x1f)) - (pivot2 - v0));
  }

  /**
   * Passes v0 through a freshly created HashMixer4's mixIntWithSeed, then mixes that result with
   * this instance's seed; the HashMixer4 is created anew on every call.
   */
  public int mixIntWithHasher(int v0) {
    int hashed = new HashMixer4().mixIntWithSeed(v0);
    int key = seed ^ hashed;
    int pivot1 = Integer.reverseBytes(key) ^ 0xe838305;
    int pivot2 = 243499781;
    // Runs exactly once with i = 1.
    for (int i = 1; i > 0; i--) {
      if (key - pivot2 < pivot1) {
        pivot2 -= seed ^ pivot2;
      } else {
        pivot1 -= Integer.rotateLeft(pivot1, pivot1 & 0x1f);
      }
    }
    if (pivot2 - pivot1 < key) {
      int s = seed;
      pivot2 += key - s ^ key * s;
      int shifted = pivot2 << (hashed & 0x1f);
      key -= shifted - shifted;
    } else {
      pivot1 ^= Integer.reverseBytes(hashed) ^ pivot2;
    }
    // sum, reduced and folded all feed the final combine, so a change to any earlier step changes
    // the result.
    int sum = pivot2 + (key - seed);
    int reduced = key - ((sum >>> (key & 0x1f)) + (pivot1 ^ sum));
    int folded = (Integer.bitCount(pivot1) ^ sum) - (Integer.lowestOneBit(pivot1) ^ sum) ^ pivot1;
    int combined = sum + ((folded + reduced) * 631 ^ folded - reduced);
    return reduced - (Integer.reverseBytes(combined) ^ folded) ^ Integer.rotateLeft(combined, 28) - folded;
  }

  /**
   * Builds one mixed int per element, at most 32, then selection-sorts those mixed values in the
   * order given by descending.
   */
  public int[] selectSortInts(int[] src, boolean descending) {
    int key = seed;
    int acc = 243499892;
    int mix = Integer.bitCount(key) ^ 0xe838374;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = src[i];
      int t = mix - (Integer.lowestOneBit(mix) ^ key);
      key = ((key | t) ^ key & 0x3ca) - (key ^ acc);
      int next;
      if (key + t > acc) {
        acc = (acc + t) * 869;
        next = t - (Integer.reverseBytes(key) ^ key ^ (acc + val) * 605);
      } else {
        // key ^ key is zero, so this path sets next to 0.
        next = key ^ key;
      }
      mix = next - (Integer.bitCount(val) ^ key);
      out[i] = Integer.rotateLeft(acc, 17) - mix ^ key;
    }

    // The last outer pass swaps out[n - 1] with itself.
    for (int i = 0; i < n; i++) {
      int select = i;
      for (int j = i + 1; j < n; j++) {
        boolean shouldSwap = (descending ? out[j] > out[select] : out[j] < out[select]);
        if (shouldSwap) {
          select = j;
        }
      }
      int tmp = out[i];
      out[i] = out[select];
      out[select] = tmp;
    }
    return out;
  }

  /**
   * Scans the first 32 entries and returns the last index whose mixed value, not the raw entry,
   * equals target, or -1 if none does. The loop never stops early, so a later match replaces an
   * earlier one.
   */
  public int indexOfMatch(int[] list, int target) {
    int key = seed ^ target;
    int a = Integer.bitCount(key) ^ 0xe838483;
    int b = 243500163;
    int len = list == null ? 0 : Math.min(list.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int ref = list[i];
      int s = seed;
      a = (b << (a & 0x1f))
          - (b + b)
          ^ (b + s) * 873 + (b + key);

      // In wrapping arithmetic key + ref differs from ref exactly when key is non-zero.
      if ((key + ref) != ref) {
        b += b - ref + (key + s) * 387;
      } else {
        b = b >> (b & 0x1f) ^ b;
      }

      key = (s + b) * 5;
      int val = Integer.rotateLeft(b, 10) - a ^ key;
      // Comparison uses the mixed val, which depends on state from all earlier entries.
      if (val == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks ending where bits 1 and 2
   * of a mixed value are both clear. The result is returned as an array; joining it gives those
   * characters reversed.
   */
  public String[] splitToArray(String str) {
    int seedLocal = seed;
    int mask = Integer.bitCount(seedLocal) ^ 0xe8381ed;
    int val = 243499501;
    String text = (str != null) ? str : "";
    int total = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char c = text.charAt(total - 1 - i);
      int temp1 = val ^ (seed ^ mask);
      int temp2;
      int j = 3;

      // The do-while runs three times (j = 3, 2, 1) and updates mask and seedLocal on each pass.
      do {
        int x1 = (temp1 | c) ^ temp1 & 0x230;
        mask = Integer.reverse(mask) ^ seedLocal ^ x1;
        // mask ^ mask is always zero.
        temp2 = mask ^ mask;
        seedLocal += seedLocal >>> (seedLocal & 0x1f) ^ temp2;
      } while (--j > 0);

      val = temp1 - (temp1 + temp1) * 129;
      seedLocal ^= (mask << (c & 0x1f)) - temp2;
      int s = seed;
      int branch = 3 & (val + s) * 277;
      if (branch != 0) {
        // For branch 2 or 3 mask - (mask - s) leaves mask equal to s; branch 1 subtracts a product
        // of val and seedLocal instead.
        mask -= branch != 1 ? mask - s : (val + seedLocal) * 783;
      } else {
        val += (mask | seedLocal) ^ mask & 0x2c4;
      }

      sb.append(c);
      // Masking with 6 tests two bits, so on average a cut comes less often than in the single-bit
      // splitters.
      int h = (Integer.rotateLeft(val, 25) ^ seedLocal ^ mask) & 6;
      if (h == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Adds the trailing chunk only if it is non-empty, so an empty input gives an empty array.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Unlike the other splitters this walks the first 64 characters forward, so joining the returned
   * chunks reproduces them in order. A chunk ends where the low two bits of the check value are
   * zero.
   */
  public String[] splitToArrayAlt(String str) {
    int seedLocal = seed;
    int a = Integer.reverseBytes(seedLocal) ^ 0xe8383b0;
    int b = 243499952;
    String temp = (str != null) ? str : "";
    int len = Math.min(temp.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = temp.charAt(i);
      b += Integer.rotateLeft(b, seed & 0x1f) + ((b | seedLocal) ^ b & 0x2ec);
      for (int j = 0; j < 2; j++) {
        // Equality with b is checked for rotations by 0 and then by 1; any mismatch folds b and j
        // into seedLocal, which changes the next comparison.
        if (Integer.rotateLeft(seedLocal, j & 0x1f) == b) {
          a += (b ^ c) + ((a | c) ^ a & 0x299);
        } else {
          seedLocal ^= b ^ j;
        }
      }
      a ^= a * seedLocal + (b - seedLocal);
      // By precedence: (seedLocal & 0xca) ^ (seedLocal | a) ^ (seed ^ seedLocal).
      seedLocal = seedLocal & 0xca ^ (seedLocal | a) ^ (seed ^ seedLocal);

      sb.append(c);
      int check = (Integer.rotateLeft(b, 12) - a ^ seedLocal) & 3;
      if (check == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Builds up to 64 packed longs seeded from seed ^ total; the upper half is mixed output and the
   * lower half is base as it stands after the step.
   */
  public List<Long> buildLongListMix(int total) {
    int mix = seed ^ total;
    int base = 243499473;
    int mask = Integer.reverse(mix) ^ 0xe8381d1;
    List<Long> result = new ArrayList<>();
    int len = Math.min(64, Math.max(0, total));

    for (int i = 0; i < len; i++) {
      // Parses as mix ^ (base - (len - 1 - i)), so the position counts down from len - 1 to 0.
      int t5 = mix ^ base - (len - 1 - i);
      int t6 = t5 - ((t5 + base) * 963 ^ mask >> (mask & 0x1f));
      base ^= t6 + mask;
      mask -= base - t6;
      // The test uses wrapping multiplication, so overflow decides as much as the sign of base.
      if ((base + base) * 423 >= base) {
        int t7 = base + ((Integer.bitCount(seed) ^ base) - ((t6 | t6) ^ t6 & 0x35b));
        base = t7 ^ ((mask + mask) * 289 ^ t7 - t6);
      } else {
        t6 += (base | base) ^ base & 0x1e1;
      }
      mix = t6 - (t6 * base + (Integer.lowestOneBit(base) ^ t6));
      for (int j = 0; j < 3; j++) {
        // Three passes each add a bitCount fold of mask and a term in mix; mix does not change in
        // this loop.
        mask = mask + ((Integer.bitCount(mask) ^ mask) + (Integer.lowestOneBit(seed) ^ mix))
            + ((mix ^ mix) - (mix + mix) * 345);
      }

      long packed = ((long) (Integer.rotateLeft(base, 15) + mask ^ mix) << 32) ^ (base & 0xffffffffL);
      result.add(packed);
    }
    return result;
  }

  /**
   * Groups the first 32 values, taken from last to first, into buckets 0..5 chosen by mixed state.
   * Each bucket stores val ^ mix rather than the raw value, and the map keeps buckets in order of
   * first use.
   */
  public Map<Integer, List<Integer>> bucketByModulo6(int[] values) {
    int v0 = seed;
    int mix = Integer.reverse(v0) ^ 0xe8384a6;
    int s = 243500198;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int idx = 0; idx < n; idx++) {
      int val = values[n - 1 - idx];

      // By precedence: (v0 >> (s & 0x1f)) ^ (v0 - val).
      int t = v0 >> (s & 0x1f) ^ v0 - val;
      int mixFlag = (Integer.reverse(t) ^ mix) & 3;

      switch (mixFlag) {
        case 0 -> v0 += (Integer.reverse(mix) ^ t) + (t - v0);
        case 1 -> t ^= seed ^ v0;
        case 2 -> mix -= v0 ^ val ^ (Integer.bitCount(seed) ^ mix);
        // v0 - v0 is zero, so flag 3 clears t.
        default -> t = v0 - v0;
      }

      for (int i = 0; i < 3; i++) {
        // Three passes; mix, v0 and t can change the outcome of the test between passes only
        // through v0, which each branch updates.
        if (mix - v0 < t) {
          v0 -= v0 * val;
        } else {
          v0 = (mix + mix) * 43 + v0 * seed;
        }
      }

      v0 -= (seed | mix) ^ mix & 0xa5;
      s = (t + mix) * 233 - (v0 - v0) - (v0 ^ mix);
      // Clearing the sign bit makes the operand non-negative before %, so the bucket is always
      // 0..5; for example a masked value of 20 lands in bucket 2.
      int module = ((Integer.rotateLeft(s, 13) ^ v0 ^ mix) & 0x7fffffff) % 6;
      List<Integer> bucket = buckets.get(module);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(module, bucket);
      }
      // mix here is the value after this element's updates, so equal inputs can be stored as
      // different numbers.
      bucket.add(val ^ mix);
    }
    return buckets;
  }

  /**
   * Like bucketByModulo6 but with seven buckets: the first 32 values are taken from last to first,
   * and each stores val ^ a.
   */
  public Map<Integer, List<Integer>> bucketByModulo7(int[] values) {
    int b = 243500011;
    int a = Integer.reverseBytes(seed) ^ 0xe8383eb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int val = values[idx];
      int sum = b + val;
      int s = seed;
      // By precedence the middle is sum ^ ((sum >>> (s & 0x1f)) + (a ^ val)), then (a + b) * 457
      // is subtracted.
      int hold = (sum ^ (sum >>> (s & 0x1f)) + (a ^ val)) - (a + b) * 457;
      Integer.rotateLeft(b, s & 0x1f);
      Integer.bitCount(seed);

      b = (Integer.bitCount(a) ^ hold) - (a - hold);
      int shift = hold & 0x1f;
      int flag = Integer.rotateLeft(hold, shift) & 3;
      switch (flag) {
        case 0 -> hold -= Integer.rotateRight(hold, shift) - ((hold | a) ^ hold & 0x28b);
        // a ^ a sets a to zero.
        case 1 -> a ^= a;
        case 2 -> b = Integer.rotateRight(b, b & 0x1f) ^ (b + hold) * 247;
        case 3 -> hold -= (b ^ hold) + (Integer.highestOneBit(b) ^ a);
        default -> b -= (seed | b) ^ b & 0x12c;
      }

      // Compared in wrapping 32-bit arithmetic, so overflow in a - val can decide the branch as
      // well as the sign of val.
      if (a - val >= a) {
        int zero = b ^ b;
        a -= hold >> (a & 0x1f) ^ zero;
        hold = (hold + val) * 335 ^ zero;
      } else {
        int s2 = seed;
        a -= ((hold | s2) ^ hold & 0x7d) + (b - s2);
      }

      // Masking the sign bit keeps the operand non-negative, so the bucket is 0..6.
      int mod = ((hold ^ Integer.rotateLeft(b, 8) - a) & 0x7fffffff) % 7;

      List<Integer> bucket = buckets.get(mod);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(mod, bucket);
      }
      bucket.add(val ^ a);
    }
    return buckets;
  }

  /**
   * Returns the last index, among the first 32, whose mixed check value equals target, or -1 if
   * none does.
   */
  public int indexOfMatchHash(int[] arr, int target) {
    int mask = seed ^ target;
    int a = Integer.reverse(mask) ^ 0xe83851e;
    int b = 243500318;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int t = mask + (b ^ mask);
      // By precedence: t + (((a | a) ^ (a & 0x28a)) ^ (b << (t & 0x1f))).
      mask = t + ((a | a) ^ a & 0x28a ^ b << (t & 0x1f));
      b -= seed ^ b;
      Integer.rotateRight(mask, b & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Two passes of (mask & 0xbb) ^ (mask | a), fed back into mask.
        mask = mask & 0xbb ^ (mask | a);
      }

      int check = Integer.rotateLeft(b, 13) + a ^ mask;
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Straight-line mix of h1, h2 and seed into one int; acc gets three xor-shift rounds whose shift
   * amount is fixed by t5.
   */
  public int mixIntPairShift(int h1, int h2) {
    int x = h2 ^ h1 ^ seed;
    int acc = 243499560;
    // 0xe838228 | h1 has the bits of 0x228 set, so the xor with 0x228 clears them again.
    int t4 = x ^ ((0xe838228 | h1) ^ 0x228);
    int t5 = (Integer.reverseBytes(x) ^ 0xe838228) - (Integer.bitCount(t4) ^ t4);
    int t6 = t4 + (Integer.lowestOneBit(seed) ^ t4);
    int t7 = t6 * t6 + (Integer.highestOneBit(t6) ^ 0xe838228);
    Integer.rotateLeft(t7, h1 & 0x1f);
    for (int i = 0; i < 3; i++) {
      // t5 does not change in the loop, so all three rounds shift by the same amount.
      acc ^= acc << (t5 & 0x1f);
    }
    return Integer.rotateLeft(acc, 20) + t5 ^ t7;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks ending where the mixed
   * code is even. Joining the chunks gives those characters reversed.
   */
  public List<String> splitByParity(String str) {
    int seedLocal = seed;
    int charA = Integer.reverseBytes(seedLocal) ^ 0xe838535;
    int charB = 243500341;
    String input = (str != null) ? str : "";
    int len = Math.min(input.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      // Wrapping arithmetic reduces this to seedLocal = -seed - seedLocal - charB.
      seedLocal -= seed + seedLocal + (charB + seedLocal);
      int mixed = charA - ((Integer.reverseBytes(c) ^ charA) - Integer.rotateLeft(charB, c & 0x1f));
      int step;
      // Equality chooses between folding reversed charB bits and subtracting a rotated seedLocal.
      if (seedLocal - charB == mixed) {
        step = mixed + (Integer.reverseBytes(charB) ^ seedLocal);
      } else {
        step = mixed - Integer.rotateLeft(seedLocal, charB & 0x1f);
      }
      // Runs twice, each time recomputing t from charB's latest value.
      for (int j = 2; j > 0; j--) {
        int t = charB - charB * charB;
        charB = t - (Integer.rotateLeft(step, t & 0x1f) - ((step | step) ^ step & 0x248));
      }
      int s = seed;
      charB += seedLocal - step - (charB >>> (s & 0x1f));
      charA = step - (seedLocal + seedLocal + (step >> (s & 0x1f)));
      current.append(c);
      int code = Integer.rotateLeft(charB, 29) + charA ^ seedLocal;
      // Only bit 0 decides the cut, so cuts happen about every other character on average.
      if ((code & 1) == 0) {
        result.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      result.add(current.toString());
    }
    return result;
  }

  /**
   * Returns the last index, among the first 32, whose mixed check equals target, or -1 if none
   * does.
   */
  public int indexOfHash(int[] arr, int target) {
    int mask = seed ^ target;
    int a = Integer.reverseBytes(mask) ^ 0xe83849d;
    int b = 243500189;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int t = a + (Integer.reverse(b) ^ a);
      for (int j = 0; j < 2; j++) {
        // Two passes; mask changes between them, so d differs on the second pass.
        int d = mask - (seed + b);
        mask = d - (Integer.lowestOneBit(d) ^ t);
      }
      a = t ^ (mask + b) * 67;
      int shift = mask & 0x1f;
      // Both rotations use mask's low five bits, and the second also uses a's low five bits.
      b = (b * a ^ Integer.rotateRight(a, shift))
          + (Integer.rotateLeft(a, shift) ^ Integer.rotateRight(mask, a & 0x1f));
      int check = Integer.rotateLeft(b, 20) - a ^ mask;
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Copies each entry of src, in src's own iteration order, under a new key made of the prefix,
   * the key text and a hex tag from mixed state. A null src gives an empty map, and there is no
   * cap on the number of entries.
   */
  public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
    int seedLocal = seed;
    int saltA = Integer.bitCount(seedLocal) ^ 0xe838286;
    int saltB = 243499654;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }

    String safePrefix = (prefix != null) ? prefix : "";
    for (Map.Entry<String, String> entry : src.entrySet()) {
      // String.valueOf turns a null key into "null"; likewise a null value is stored as "null".
      String key = String.valueOf(entry.getKey());
      int keyCode = key.hashCode();
      int s = seed;

      saltA = saltA - seedLocal - (seedLocal - s);
      int expr;
      // By precedence the left side is seedLocal ^ (seedLocal & 0x253), which is seedLocal with
      // those bits cleared, compared with the key's hash.
      if (((seedLocal | seedLocal) ^ seedLocal & 0x253) > keyCode) {
        expr = (saltB ^ (seedLocal << (seedLocal & 0x1f)) + (Integer.bitCount(saltA) ^ saltA))
            + Integer.rotateLeft(seedLocal, seed & 0x1f);
      } else {
        expr = saltB ^ (s * saltB ^ (seedLocal ^ keyCode));
      }
      int t = seedLocal - (((saltA | seedLocal) ^ saltA & 0x7f) - saltA * seedLocal);
      seedLocal = t + (Integer.reverse(t) ^ t);
      int shift = saltA & 0x1f;
      switch (Integer.rotateRight(seedLocal, shift) & 3) {
        case 0 -> {
          int s2 = seed;
          expr += s2;
          expr ^= s2 + saltA;
        }
        case 1 -> saltA -= saltA << shift;
        case 2 -> expr ^= saltA - keyCode;
        case 3 -> expr += ((seed | saltA) ^ saltA & 0x2a8) - (Integer.reverse(keyCode) ^ expr);
        default -> expr = (expr >> (seedLocal & 0x1f)) - (expr + seed);
      }
      int product = seedLocal * expr;
      int s3 = seed;
      int folded = expr ^ product - seedLocal * s3;
      saltB = folded * folded + (Integer.reverse(s3) ^ seedLocal);
      int outPart = Integer.rotateLeft(saltB, 2) - saltA ^ seedLocal;
      // toHexString writes 1 to 8 digits with no padding; if two entries yield the same new key,
      // the later put replaces the earlier value.
      String mapKey = safePrefix + key + Integer.toHexString(outPart);
      out.put(mapKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts keys built from each trimmed item plus a one- or two-digit hex tag, for the first 32
   * items, in first-seen order. Local s starts as seed and is then rewritten per item, while s1
   * rereads the field.
   */
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int s = seed;
    int a1 = Integer.reverseBytes(s) ^ 0xe8383ef;
    int a2 = 243500015;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String temp = arr[i];
      int code = temp == null ? 0 : temp.hashCode();

      int s1 = seed;
      int t;
      // True exactly when a1 * (s1 - 1) is a multiple of 2^32, for example when seed is 1 or a1 is
      // 0.
      if (a1 * s1 == a1) {
        a1 ^= (s + a2) * 449;
        t = s + (s1 * a1 ^ Integer.rotateLeft(a2, code & 0x1f));
      } else {
        // s - (s1 + s) is -s1, so this path sets t to -seed.
        t = s - (s1 + s);
      }

      int u = (t << (a1 & 0x1f)) - a2 * a1;
      // u ^ u is zero, so this adds a1 ^ u to a1.
      a1 += a1 ^ u ^ (u ^ u);
      s = (t ^ (u << (code & 0x1f) ^ a1 - t)) - (u ^ code);
      a2 = (u + a1) * 561 + u;

      // A null item gives an empty prefix, so its key is the tag alone.
      String check = arr[i] == null ? "" : arr[i].trim();
      String hash = Integer.toHexString(
          0x1f & (Integer.rotateLeft(a2, 31) + a1 ^ s)
      );

      String key = check + hash;
      Integer cnt = map.get(key);
      map.put(key, cnt == null ? 1 : cnt + 1);
    }

    return map;
  }

  /**
   * Builds up to 64 packed longs; the upper half is a rotate-add-xor of the state and the lower
   * half is b after the step.
   */
  public List<Long> buildLongListHash(int l) {
    int mix = seed ^ l;
    int a = Integer.bitCount(mix) ^ 0xe8381a6;
    int b = 243499430;

    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, l));

    for (int i = 0; i < len; i++) {
      // By precedence: mix + ((b | mix) ^ (b & 0x391)).
      int x = mix + ((b | mix) ^ b & 0x391);
      b = b * x - (a - seed);
      // Two rounds alternate an unsigned shift of b into x with a bit-clear fold of x into b.
      for (int j = 0; j < 2; j++) {
        x ^= (b >>> (x & 0x1f)) - (a + a) * 801;
        b -= (seed | x) ^ x & 0x8c;
      }
      a ^= (x ^ a) + ((x | b) ^ x & 0xb5);
      mix = x & 0xa8 ^ (x | a);

      int out = Integer.rotateLeft(b, 6) + a ^ mix;
      long pair = (((long) out) << 32)
          ^ (b & 0xffffffffL);

      list.add(pair);
    }

    return list;
  }

  /**
   * Straight-line mix of v0 with seed into one int; no loops or branches.
   */
  public int mixInt(int v0) {
    int state1 = seed ^ v0;
    int state2 = Integer.reverse(state1) ^ 0xe8382cf;
    int mixA = state1 - state2 + (state1 ^ Integer.highestOneBit(v0));
    int mixB = 243499727 - ((Integer.reverseBytes(243499727) ^ mixA) + (mixA + 243499727) * 773);
    int combined = mixA + (seed * mixA + mixB * mixA);
    // Parses as (v0 + state2) ^ state2.
    int masked = v0 + state2 ^ state2;

    // The left shift uses masked's own low five bits.
    return masked ^ (combined << (masked & 0x1f) ^ Integer.rotateLeft(mixB, 11));
  }

  /**
   * Produces one int per element, at most 32, in input order, carrying key, base and auxiliary
   * between elements.
   */
  public int[] transformIntsAlt(int[] input) {
    int key = seed;
    int base = 243499969;
    int auxiliary = Integer.reverseBytes(key) ^ 0xe8383c1;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int temp = input[i];
      int s = seed;

      // ((key | s) ^ (key & 0x25f)) & 3 picks one of four cases; case 0 leaves key as it is.
      switch (((key | s) ^ key & 0x25f) & 3) {
        case 0 -> { }
        case 1 -> key -= (auxiliary ^ key) - (base ^ key);
        case 2 -> Integer.rotateRight(auxiliary, temp & 0x1f);
        default -> key = (base | s) ^ base & 0x200;
      }

      int sum = key + auxiliary;
      auxiliary ^= Integer.rotateLeft(key, seed & 0x1f);
      // By precedence: (sum - (auxiliary + sum) * 759) ^ (auxiliary >> (auxiliary & 0x1f)).
      base = sum - (auxiliary + sum) * 759 ^ auxiliary >> (auxiliary & 0x1f);
      key = (auxiliary + auxiliary) * 449 + (base << (base & 0x1f));

      int hash = Integer.rotateLeft(base, 31) - auxiliary ^ key;
      out[i] = hash;
    }

    return out;
  }

  /**
   * Builds one mixed int per element, at most 32, then selection-sorts them in the order given by
   * descending; a null input gives an empty array.
   */
  public int[] sortIntsChosen(int[] original, boolean descending) {
    int s = seed;
    int y = Integer.reverseBytes(s) ^ 0xe8383aa;
    int z = 243499946;
    int n = (original == null) ? 0 : Math.min(original.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int a = original[i];

      // s, y and z all carry across elements, so each output depends on the earlier ones.
      z ^= s - y + (Integer.bitCount(s) ^ y);

      int b = y ^ (z * s ^ s + y);

      Integer.reverse(a);
      int shift = s & 0x1f;
      Integer.rotateRight(s, shift);

      for (int j = 0; j < 3; j++) {
        b += (b | z) ^ b & 0x4c;
      }

      int s1 = seed;
      // The unsigned shift then & 3 gives 0..3, so one of the four numbered cases always runs.
      switch (z >>> (s1 & 0x1f) & 3) {
        case 0 -> s -= s1 + s + (z << (a & 0x1f));
        case 1 -> b ^= Integer.rotateLeft(s, z & 0x1f);
        case 2 -> b = (z ^ s) - Integer.rotateRight(b, shift);
        case 3 -> b += s * b - a * z;
        default -> b ^= ((b | s) ^ b & 0x27a) + (z + s);
      }

      // s - s is zero, so y becomes b + z - s.
      y = b + (z - s + (s - s));

      int combine = Integer.rotateLeft(z, 5) ^ s ^ y;
      out[i] = combine;
    }

    // Selection sort; stopping at n - 1 is enough because the last element is in place once the
    // others are.
    for (int i = 0; i < n - 1; i++) {
      int chosen = i;

      for (int j = i + 1; j < n; j++) {
        boolean condition = descending
            ? out[j] > out[chosen]
            : out[j] < out[chosen];
        if (condition) {
          chosen = j;
        }
      }

      int t = out[i];
      out[i] = out[chosen];
      out[chosen] = t;
    }

    return out;
  }

  /**
   * Straight-line setup of t1..t5 from value and seed, then four conditional rounds on t4.
   */
  public int mixIntOnce(int value) {
    int t1 = seed ^ value;
    int t2 = Integer.bitCount(t1) ^ 0xe838346;
    int t3 = 243499846 - (t1 - value + (t2 + t1));
    int t4 = t3 + ((Integer.reverseBytes(t2) ^ t3) - t2 * t1);
    int t5 = t1 - (Integer.reverseBytes(t2) ^ t4);

    for (int i = 4; i > 0; i--) {
      boolean condition = (Integer.bitCount(t2) ^ t5) < t4;
      // Either shifts t4 left by value's low five bits or xors in a fold of t2 and t5; t5 does not
      // change, so only t4 can flip the test between rounds.
      t4 ^= condition
          ? t4 << (value & 0x1f)
          : Integer.reverseBytes(t2) ^ t5;
    }

    return Integer.rotateLeft(t4, 31) ^ t5 ^ t2;
  }

  /**
   * Folds up to 16 rows by 16 columns into one long; null rows are skipped and each row is read
   * right to left over its own capped length, so ragged rows are allowed.
   */
  public long hashMatrix(int[][] mat) {
    int s = seed;
    int x = Integer.bitCount(s) ^ 0xe838482;
    int y = 243500162;
    // A null matrix gives rows = 0, so the result depends on seed alone.
    int rows = mat == null ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = mat[i][cols - 1 - j];
        int t = Integer.reverseBytes(y) ^ x;
        int shift = s & 0x1f;
        y = t - (x >>> shift);
        int d = (x ^ value) - Integer.rotateRight(s, shift);
        // s is both the running state and the rotate source for the next step.
        s -= d;
        x = d ^ Integer.rotateLeft(y, seed & 0x1f) - (d ^ y);
      }
    }

    // The upper half is a rotate-subtract-xor of the state; the lower half is y zero-extended.
    return ((long) (Integer.rotateLeft(y, 13) - x ^ s) << 32)
        ^ (y & 0xffffffffL);
  }

  /**
   * Builds one mixed int per element, at most 32, then insertion-sorts the mixed values in place.
   */
  public int[] sortIntsMerge(int[] src, boolean descending) {
    int mask = seed;
    int pivotA = Integer.reverse(mask) ^ 0xe8381c9;
    int pivotB = 243499465;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] buffer = new int[n];

    for (int i = 0; i < n; i++) {
      int val = src[i];
      // Parses as (mask << (pivotB & 0x1f)) ^ (highestOneBit(seed) ^ pivotA).
      pivotB = mask << (pivotB & 0x1f)
          ^ (Integer.highestOneBit(seed) ^ pivotA);
      pivotA ^= pivotB + pivotA;
      mask -= Integer.lowestOneBit(pivotA) ^ pivotA ^ (Integer.reverse(pivotA) ^ pivotA);
      for (int j = 0; j < 2; j++) {
        pivotA = (pivotB >>> (pivotB & 0x1f)) - pivotA * pivotB;
      }
      for (int j = 0; j < 2; j++) {
        // The left side is fixed within this loop, so the branch can differ between j = 0 and j =
        // 1 only because j changes.
        if ((Integer.highestOneBit(seed) ^ mask) < j) {
          pivotA += pivotB;
        } else {
          pivotA ^= (pivotB + mask) * 987;
        }
      }
      buffer[i] = Integer.rotateLeft(pivotB, 17) + pivotA ^ mask;
    }

    for (int i = 1; i < n; i++) {
      int j = i - 1;
      int key = buffer[i];
      // Shifts each larger (or smaller, when descending) element one place right until key's slot
      // is found; the strict test keeps equal values in their order.
      for (; j >= 0
          && (descending ? buffer[j] < key : buffer[j] > key);
           j--) {
        buffer[j + 1] = buffer[j];
      }
      buffer[j + 1] = key;
    }
    return buffer;
  }

  /**
   * Scales each of the first 32 doubles by an integer factor from 1 to 128 and divides by |rev1| +
   * 1. Example: 2.0 with factor 4 and rev1 = -7 gives 2 * 4 / 8 = 1.0.
   */
  public double[] scaleDoubles(double[] array) {
    int s = seed;
    int rev1 = Integer.reverse(s) ^ 0xe838373;
    int rev2 = 243499891;
    int n = (array == null) ? 0 : Math.min(array.length, 32);
    double[] buffer = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE bit pattern.
      int folded = (int) Double.doubleToLongBits(array[i]);

      for (int w = 0; w < 2; w++) {
        if (s * rev1 > rev1) {
          rev2 -= ((rev2 | rev2) ^ rev2 & 0x3bd) + (seed + rev2);
        } else {
          rev1 ^= (rev1 | w) ^ rev1 & 0x113;
        }
      }

      int k1 = rev1 ^ folded;
      for (int w = 2; w > 0; w--) {
        // rev2 - rev2 is zero, so this tests k1 >= 0.
        if (rev2 - rev2 <= k1) {
          s -= s >>> (s & 0x1f) ^ rev2 - seed;
        } else {
          rev2 -= k1 << (seed & 0x1f);
        }
      }

      rev1 = k1 ^ Integer.bitCount(seed) ^ (folded ^ s);
      s += rev2 - rev1 + s * rev1;

      // The factor is at least 1 and the divisor is at least 1, so there is no division by zero;
      // NaN stays NaN and infinities keep their sign.
      buffer[i] = array[i] * (((Integer.rotateLeft(rev2, 27) - rev1 ^ s) & 0x7f) + 1.0)
          / (Math.abs((double) rev1) + 1.0);
    }
    return buffer;
  }

  /**
   * Folds up to 16 by 16 values, skipping null rows and reading columns right to left, into one
   * long whose lower half is always the constant's bits.
   */
  public long hashMatrixAlt(int[][] data) {
    int s = seed;
    int hash = Integer.bitCount(s) ^ 0xe8381db;
    int n = data == null ? 0 : Math.min(data.length, 16);

    for (int i = 0; i < n; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = data[i][cols - 1 - j];
        int t = s + (Integer.lowestOneBit(hash) ^ s);

        // Four rounds each subtract hash squared from t and fold t back into hash.
        for (int k = 0; k < 4; k++) {
          t -= hash * hash;
          hash ^= (t + 243499483) * 611;
        }

        s = t + (Integer.rotateLeft(t, hash & 0x1f) - seed * hash);
        Integer.reverse(hash);

        for (int k = 0; k < 3; k++) {
          // Adds the same rotated constant three times.
          s += Integer.rotateLeft(243499483, 27);
        }

        // By precedence: (s ^ (s & 0x243)) - (s - 243499483), that is s with those bits cleared
        // minus s plus the constant.
        hash += ((s | s) ^ s & 0x243) - (s - 243499483);
      }
    }
    return ((long) (Integer.rotateLeft(243499483, 28) ^ s ^ hash) << 32) ^ (243499483 & 0xffffffffL);
  }

  /**
   * Builds one mixed int per element, at most 32, then selection-sorts them; reverseOrder true
   * puts the largest first.
   */
  public int[] sortIntsSelect(int[] data, boolean reverseOrder) {
    int s = seed;
    int mask = Integer.bitCount(s) ^ 0xe83818c;
    int key = 243499404;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    int[] values = new int[count];

    for (int i = 0; i < count; i++) {
      int val = data[i];
      // The test uses wrapping addition, so overflow of mask + s can decide the branch.
      if (mask + s >= 1) {
        mask += s + s;
        key ^= mask + val;
      } else {
        s += mask - seed + (mask + val) * 145;
      }

      for (int j = 1; j >= 0; j--) {
        // Two passes, rotating s by 1 and then by 0 before comparing with key.
        if (Integer.rotateLeft(s, j & 0x1f) >= key) {
          key = seed + s;
        } else {
          s -= mask + j - (s + s) * 931;
        }
      }

      // Multiplies by (key + key) * 809 and xors, so key's bit 0 is kept and the rest are
      // scrambled.
      key ^= (key + key) * 809;
      s = key - val - (mask - (s ^ mask + mask));
      int boost = Integer.rotateLeft(key, 18) - mask ^ s;
      values[i] = boost;
    }

    // Selection sort as in sortIntsChosen.
    for (int i = 0; i < count - 1; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < count; j++) {
        boolean cmp = reverseOrder
            ? values[j] > values[bestIdx]
            : values[j] < values[bestIdx];
        if (cmp) bestIdx = j;
      }
      int temp = values[i];
      values[i] = values[bestIdx];
      values[bestIdx] = temp;
    }

    return values;
  }

  /**
   * Returns a running total of packed longs: each slot holds the negated sum of the packed values
   * up to that element, wrapping on long overflow.
   */
  public long[] accumulateLongs(int[] array) {
    int a = seed;
    Integer.reverse(a);

    int n = (array == null) ? 0 : Math.min(array.length, 32);
    long[] accum = new long[n];
    int c = 243499741;
    long total = 0L;

    for (int i = 0; i < n; i++) {
      int x = array[i];

      // c is multiplied by 1 - x in wrapping arithmetic, so x = 1 makes c zero and it then stays
      // zero.
      c -= c * x;
      int q = c * c;
      int s = seed;
      // (q + s) * 969 & 3 gives 0..3; default covers 3.
      switch ((q + s) * 969 & 3) {
        case 0 -> q = (q + a) * 335 - c * x;
        case 1 -> {
          a = Integer.rotateRight(c, s & 0x1f);
          a += (c + x) * 23;
        }
        case 2 -> a = a ^ s ^ c - x;
        default -> a += q >>> (x & 0x1f);
      }

      int b = a - Integer.rotateRight(q, seed & 0x1f);
      Integer.rotateRight(c, x & 0x1f);
      for (int k = 0; k < 3; k++) {
        q += q - q;
      }
      a = b ^ (b >> (seed & 0x1f)) - (c + b) * 607;

      // Subtracts rather than adds, so accum[0] is the negated first packed value.
      total -= ((long) (Integer.rotateLeft(c, 23) + q ^ a) << 32) ^ (c & 0xffffffffL);

      accum[i] = total;
    }

    return accum;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with key folded into the starting state.
   */
  public byte[] transformBytesAlt(byte[] inputBytes, int key) {
    int mask1 = Integer.reverse(key ^ seed) ^ 0xe8382ce;
    int temp = 243499726;
    int len = inputBytes == null ? 0 : Math.min(inputBytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = inputBytes[i];

      int alpha = (seed + mask1) * 201;
      // Parses as mask1 ^ (alpha * temp).
      int alphaSq = mask1 ^ alpha * temp;
      int beta = alphaSq - (temp + temp ^ alpha << (alphaSq & 0x1f));

      for (int j = 0; j < 4; j++) {
        beta += Integer.reverse(temp) ^ beta;
      }

      for (int j = 3; j > 0; j--) {
        // temp + (alpha - temp) is alpha, so temp equals alpha after this line.
        temp += alpha - temp;
        beta = Integer.bitCount(temp) ^ alpha ^ (Integer.lowestOneBit(temp) ^ alpha);
      }

      mask1 = beta - alpha * temp;
      // The byte cast keeps the low eight bits.
      out[i] = (byte) (alpha ^ Integer.rotateLeft(temp, 1) ^ mask1);
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mask2| + 1,
   * using the low 32 bits of the value's bit pattern in the mix.
   */
  public double[] scaleDoublesAlt(double[] inputArray) {
    int seedVal = seed;
    int mask2 = Integer.bitCount(seedVal) ^ 0xe8383c8;
    int mask1 = 243499976;

    int len = inputArray == null ? 0 : Math.min(inputArray.length, 32);
    double[] result = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(inputArray[i]);

      int temp = mask2 ^ (mask2 + mask2) * 453 + Integer.rotateLeft(seedVal, bits & 0x1f);

      int iter = 2;
      do {
        // mask1 ^ (0 + (mask1 ^ temp)) is temp, so mask1 takes temp's value.
        mask1 ^= (mask1 ^ mask1) + (mask1 ^ temp);
        // mask1 ^ mask1 is zero, so temp is xored with seedVal alone.
        temp = temp ^ seedVal ^ (mask1 ^ mask1);
      } while (--iter > 0);

      for (iter = 0; iter < 4; ++iter) {
        // The test is (mask1 | iter) ^ (mask1 & 0xc6) < 16, recomputed for iter 0..3.
        if (((mask1 | iter) ^ mask1 & 0xc6) < 16) {
          seedVal += (mask1 << (seedVal & 0x1f)) - Integer.rotateRight(temp, temp & 0x1f);
        } else {
          seedVal -= temp - temp;
        }
      }

      mask2 = temp ^ (temp + seedVal) * 585 - (seedVal + mask1) * 653;
      seedVal = (seedVal ^ Integer.highestOneBit(mask2)) - (mask1 - bits);

      double factor = (Integer.rotateLeft(mask1, 5) - mask2 ^ seedVal) & 0x7f;
      // Same guards as scaleDoubles: the factor is 1..128 and the divisor is at least 1.
      result[i] = inputArray[i] * (factor + 1.0) / (Math.abs((double) mask2) + 1.0);
    }

    return result;
  }

  /**
   * Builds one mixed int per position, at most 32, then insertion-sorts them.
   */
  public int[] sortIntsInsertionAlt(int[] input, boolean descending) {
    int seedVal = seed;
    int mask1 = 0xe8384eb ^ Integer.reverse(seedVal);
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = input[i];
      seedVal += Integer.rotateLeft(mask1, mask1 & 0x1f);
      int mirror = Integer.reverse(mask1) ^ mask1;
      // Arithmetic shift by mirror's low five bits, which stirs mask1 into itself.
      mask1 ^= mask1 >> (mirror & 0x1f);

      for (int j = 0; j < 2; j++) {
        int shift = mirror & 0x1f;
        if (mirror >>> shift < seedVal) {
          mirror = Integer.reverse(mask1) ^ mask1;
        } else {
          mirror += (seedVal << shift) - (mask1 << (mask1 & 0x1f));
        }
      }

      out[i] = Integer.rotateLeft(mirror, 12) - mask1 ^ seedVal;
    }

    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparison keeps equal values in their original order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Mixes v0 with seed into one int: three multiply rounds on mask, then a straight-line combine.
   */
  public int mixIntAlt(int v0) {
    int key = v0 ^ seed;
    int mask = Integer.bitCount(key) ^ 0xe83837c;

    for (int i = 2; i >= 0; i--) {
      // mask is recomputed each round from its previous value and the fixed key.
      int t = mask + (mask + key) * 351;
      mask = t + ((key >> (key & 0x1f)) - (t ^ 0xe83837c));
    }

    for (int i = 0; i < 2; i++) {}

    int s = seed;
    int sum = mask + s;
    // By precedence: key - ((sum - key) ^ (mask - key)).
    int t5 = key - (sum - key ^ mask - key);
    int t6 = t5 * mask + (t5 ^ Integer.highestOneBit(s));
    int s1 = seed;
    int t7 = sum ^ s1;

    return t6 ^ Integer.rotateLeft(t7, 7) - ((t7 >>> (s1 & 0x1f)) + (mask - t7));
  }

  /**
   * Walks length steps, up to 32, from the back of the array to the front, driving three int
   * states, and packs them into one long whose lower half is otherVal.
   */
  public long hashLongs(long[] arr) {
    int seedVal = seed;
    int mask = Integer.bitCount(seedVal) ^ 0xe8382b4;
    int otherVal = 243499700;

    int length = arr == null ? 0 : Math.min(arr.length, 32);
    int i = 0;

    while (i < length) {
      long val = arr[length - 1 - i];
      int s = seed;
      seedVal += mask + s;
      mask ^= seedVal >> (mask & 0x1f) ^ mask * s;

      int alpha;
      // By precedence the left side is (seedVal | otherVal) ^ (seedVal & 0x1f9), compared with
      // seedVal.
      if (((seedVal | otherVal) ^ seedVal & 0x1f9) < seedVal) {
        alpha = otherVal ^ (Integer.reverseBytes(s) ^ otherVal);
        mask = (Integer.lowestOneBit(seedVal) ^ alpha) - Integer.rotateRight(seedVal, mask & 0x1f);
      } else {
        alpha = (mask + seedVal) * 815;
      }

      otherVal = alpha ^ Integer.rotateRight(alpha, seed & 0x1f);

      i++;
    }

    return ((long) (Integer.rotateLeft(otherVal, 29) + mask ^ seedVal) << 32) ^
           (otherVal & 0xffffffffL);
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with mod folded into the starting state.
   */
  public byte[] transformBytesMix(byte[] input, int mod) {
    int mask6 = mod ^ seed;
    int mask3 = Integer.reverse(mask6) ^ 0xe838520;
    int mask4 = 243500320;

    int len = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = input[i];

      Integer.lowestOneBit(b);

      // Four passes each subtract seed, so mask6 drops by 4 * seed per byte.
      for (int a = 4; a > 0; a--) {
        mask6 -= seed;
      }

      int s2 = seed;
      // The byte is sign-extended before subtraction, so negative bytes add to the sum.
      int t = mask3 + (mask3 - b - (mask3 + s2) * 547);
      int v1 = t - (t - s2 ^ mask4 * mask6);
      mask4 += mask4 - mask6;
      v1 = v1 + (Integer.lowestOneBit(mask4) ^ mask4);

      for (int a = 2; a > 0; a--) {
        // Compares with v1, which the first pass may replace, so the two passes can take different
        // branches.
        if (((mask6 | v1) ^ mask6 & 0x1b7) == v1) {
          v1 = mask6 >>> (mask4 & 0x1f);
        } else {
          mask6 -= (mask4 ^ mask4) - Integer.rotateLeft(v1, seed & 0x1f);
        }
      }

      mask3 = v1 - (Integer.bitCount(v1) ^ mask4);
      result[i] = (byte) (Integer.rotateLeft(mask4, 25) - mask3 ^ mask6);
    }

    return result;
  }

  /**
   * Mixes v1, v2 and seed into one int, with a single branch choosing how res is formed.
   */
  public int mixIntPairWide(int v1, int v2) {
    int key = v2 ^ v1 ^ seed;
    int mask7 = Integer.reverseBytes(key) ^ 0xe838503;
    int mask8 = 243500291 + (243500291 + key + (Integer.bitCount(mask7) ^ 0xe838503));
    int sum = mask8 + mask7;

    int temp8 = key - (sum - Integer.rotateLeft(key, key & 0x1f));
    int res;
    // Wrapping multiplication, so overflow of sum * 547 can decide the branch.
    if (sum * 547 > temp8) {
      mask7 = temp8 + v1;
      res = mask8 - ((v1 + mask7) * 377 - (mask8 + temp8) * 125);
    } else {
      res = mask8 ^ sum - seed * temp8;
    }

    // By precedence the last term is rotateLeft(res, 24) + mask7.
    return Integer.lowestOneBit(mask7) ^ res ^ temp8 ^ Integer.rotateLeft(res, 24) + mask7;
  }

  /**
   * Hashes the first 64 characters in order, with seedArg xored into the starting state, into one
   * int.
   */
  public int hashStringWithSeed(String str, int seedArg) {
    int mixSeed = seedArg ^ seed;
    int mask5 = Integer.bitCount(mixSeed) ^ 0xe8383bc;
    int init5 = 243499964;

    String safeStr = (str == null) ? "" : str;
    int len = Math.min(safeStr.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = safeStr.charAt(i);

      int s = seed;
      int rhs = mixSeed ^ ((init5 | s) ^ init5 & 0x14b);

      // s + rhs differs from rhs exactly when seed is non-zero.
      if (s + rhs != rhs) {
        mask5 = init5 * init5;
      } else {
        rhs = (init5 + init5) * 649;
      }

      mask5 -= rhs ^ Integer.highestOneBit(rhs);
      // The character value scales mask5, so a '\0' character sets mixSeed to zero.
      mixSeed = mask5 * ch;
      init5 += mixSeed - mask5 ^ ((mask5 | init5) ^ mask5 & 0x389);
    }

    return Integer.rotateLeft(init5, 10) ^ mixSeed ^ mask5;
  }
}
