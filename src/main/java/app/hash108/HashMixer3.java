/*
 * Bundles independent seeded scrambling routines that turn ints, longs, strings, arrays, matrices
 * and maps into digests, derived arrays, bucketed collections or rewritten keys. Each method
 * copies the shared seed field into local registers and walks its input in a bounded loop: array
 * routines cap at 32 elements, string routines at 64 characters, list generators at 64 entries and
 * the matrix digest at 16 by 16. The registers are updated with wrapping 32-bit adds, multiplies,
 * XORs, shifts and rotations. No method writes seed or any other field, so calls need no
 * particular order, but reassigning the public seed changes every later result. Apart from
 * scrambleInt, which also calls ScrambleHasher2.mixBits, a method's output depends only on its
 * arguments, seed and, for maps, the input's iteration order.
 */
package app.hash108;

import app.hash11.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final, so none of the routines can be overridden; an instance carries only the two
 * values set in the constructor.
 */
public final class HashMixer3 {

  /**
   * Public and mutable: every routine reads it as starting material, so assigning a new value
   * changes all later outputs while leaving earlier results as they were.
   */
  public int seed;
  /**
   * Set once in the constructor; being final, it cannot be reassigned afterwards.
   */
  public final long key;

  /**
   * Fixes seed and key to constants, so freshly built instances all start in the same state.
   */
  public HashMixer3() {
    this.seed = 423968;
    this.key = 999308574L;
  }

  /**
   * Passes the input once through ScrambleHasher2.mixBits, XORs that value with seed and
   * byte-reverses it to form the working state. Two fixed four-step rounds follow: the first may
   * rewrite spin, and the second folds spin and a rotated mask into acc while remixing mask. The
   * mixBits result is reused as the rotation distance in the second round and as an addend in the
   * return, so it influences the output in three places.
   */
  public int scrambleInt(int input) {
    int hashed = new ScrambleHasher2().mixBits(input);
    int state = seed ^ hashed;
    int reversed = Integer.reverseBytes(state);
    int spin = 999308831;
    int mask = reversed ^ 0x3b903e1f;
    for (int i = 0; i < 4; i++) {
      // The test (spin ^ mask) == spin holds only when mask is zero; otherwise spin absorbs seed,
      // mask and state on each pass.
      if ((spin ^ mask) == spin) {
        state += mask - mask;
      } else {
        spin ^= (seed ^ mask) - state * mask;
      }
    }
    // By Java precedence the bracket evaluates as (state & 0x2d8) ^ (state | mask), because &
    // binds tighter than ^ and ^ tighter than |.
    int acc = seed * spin + (state & 0x2d8 ^ (state | mask));
    for (int i = 4; i > 0; i--) {
      // Only the low five bits of the mixed input choose the rotation, giving a distance of 0 to
      // 31.
      acc -= (mask + spin) * 651 - Integer.rotateRight(mask, hashed & 0x1f);
      mask = mask * spin ^ acc * mask;
    }
    int tail = mask + acc * mask;
    // Parsed as (hashed + tail) ^ (rotateLeft(spin, 17) - tail): additive operators bind tighter
    // than ^, so the XOR is applied last.
    return hashed + tail ^ Integer.rotateLeft(spin, 17) - tail;
  }

  /**
   * Produces one int per input position, at most 32, and handles null as empty. The registers
   * state and mul carry across iterations, so each output slot reflects every previous round as
   * well as its own, and reordering the loop would change all later slots.
   */
  public int[] mixIntArray(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mul = 999309241;
    int bias = reversed ^ 0x3b903fb9;
    // An input of 40 elements gives a 32-element result; a null or empty input gives a zero-length
    // array rather than null.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int[] terms = {mul - bias, mul * bias};

      for (int j = 0; j < 2; j++) {
        // Java uses only the low five bits of an int shift distance, so the & 0x1f spells out the
        // 0..31 range rather than altering the result.
        state += (bias << (mul & 0x1f)) + (Integer.highestOneBit(terms[j]) ^ bias);
      }

      int next = mul + (mul >>> (state & 0x1f) ^ (Integer.highestOneBit(seed) ^ mul));
      // Evaluates as next ^ ((state >> (next & 0x1f)) ^ ((state + seed) * 381)) ^ (state << (seed
      // & 0x1f)). The arithmetic >> keeps the sign of state, unlike the >>> on the previous line.
      mul = next ^ (state >> (next & 0x1f) ^ (state + seed) * 381) ^ state << (seed & 0x1f);

      // Read as (rotateLeft(mul, 29) - bias) ^ state, since subtraction binds tighter than XOR.
      out[i] = Integer.rotateLeft(mul, 29) - bias ^ state;
    }

    return out;
  }

  /**
   * Builds running totals. Each position packs a 64-bit word from echo, window, mixed and time,
   * subtracts it from anchor and stores the updated anchor, so out[i] is the negated sum of the
   * first i+1 packed words, wrapping modulo 2^64. At most 32 entries are produced, and null gives
   * an empty array.
   */
  public long[] accumulateLongs(int[] arr) {
    int bits = Integer.bitCount(seed);
    int echo = 999309165;
    int time = bits ^ 0x3b903f6d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long anchor = 0L;

    for (int i = 0; i < n; i++) {
      int pulse = arr[i];

      switch (echo - echo & 3) {
        case 0 -> echo ^= echo + echo;
        case 1 -> { }
        default -> echo += time;
      }

      int rotated = Integer.rotateRight(time, seed & 0x1f);
      // Inside the brackets, & and + bind before ^, giving (seed | time) ^ (time & 0x173) ^
      // (rotated + pulse). The input value enters here directly and again, bit-reversed, in the
      // loop below.
      int mixed = rotated - ((seed | time) ^ time & 0x173 ^ rotated + pulse);
      int window = time + (Integer.lowestOneBit(mixed) ^ mixed);

      // The do-while runs its body for k = 2 and k = 1, stopping when --k reaches zero.
      int k = 2;
      do {
        if (seed * window >= echo) {
          window -= Integer.reverse(pulse) ^ window;
        } else {
          echo -= (echo << (k & 0x1f)) + (window + k) * 449;
        }
      } while (--k > 0);

      time = window - (echo >>> (seed & 0x1f));
      // Parsed as ((long) x << 32) ^ (echo & 0xffffffffL). Masking echo with a long constant
      // zero-extends it, so echo = -1 fills only the low half (0x00000000FFFFFFFF) without sign
      // bits reaching the high word.
      anchor -= (long) (echo ^ window ^ mixed ^ Integer.rotateLeft(echo, 1) ^ time) << 32 ^ echo & 0xffffffffL;

      out[i] = anchor;
    }

    return out;
  }

  /**
   * Spreads weight over three buckets, one step per character over at most the first 64
   * characters. A null string counts as empty and yields {0, 0, 0}. Each step adds between 1 and
   * 4, so the three totals sum to between n and 4n.
   */
  public int[] bucketCountsOfString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int gate = 999308640;
    int echo = reversed ^ 0x3b903d60;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];

    for (int i = 0; i < n; i++) {
      s.charAt(i);

      gate ^= state - echo - (gate - seed);
      int phase = Integer.rotateLeft(echo, state & 0x1f) + (state ^ echo);

      // Three passes: the body runs for k = 3, 2 and 1.
      int k = 3;
      do {
        if ((echo ^ echo) != 27) {
          echo += phase * echo ^ gate + gate;
        } else {
          phase ^= gate ^ k;
        }
      } while (--k > 0);

      // & binds tighter than ^, so the inner term is (seed | echo) ^ (echo & 0x263).
      state = phase - (Integer.bitCount(gate) ^ phase ^ ((seed | echo) ^ echo & 0x263));

      int hash = Integer.rotateLeft(gate, 14) + echo ^ state;
      // Clearing the sign bit keeps the remainder non-negative. For example, hash = -7 becomes
      // 2147483641, and 2147483641 % 3 = 1, so index 1 is used.
      int idx = (hash & Integer.MAX_VALUE) % 3;

      // The added weight is echo's low two bits plus one, always 1 to 4.
      buckets[idx] += (echo & 3) + 1;
    }

    return buckets;
  }

  /**
   * Returns a byte array as long as the input, capped at 32, with null treated as empty. istar
   * carries from one byte to the next, and salt enters only through istar's starting value, so
   * each output byte depends on its own input byte and on every byte processed before it.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int istar = Integer.bitCount(salt ^ seed) ^ 0x3b90409e;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // Read as (istar - (seed ^ 0x3b90409e)) & 0x1f, used as an arithmetic right-shift distance.
      int sb = 999309470 >> (istar - (seed ^ 0x3b90409e) & 0x1f);
      // b is a signed byte that is sign-extended before the XOR, so an input byte 0xFF enters as
      // -1, not 255.
      int pf = (999309470 >>> ((sb ^ sb - 999309470) & 0x1f)) - (0x3b90409e ^ b);

      int hem = pf - 999309470 + (999309470 + pf);
      // Chooses which of two formulas refreshes istar. The first branch also replaces pf with a
      // seed product before pf feeds the output byte.
      if ((Integer.lowestOneBit(hem) ^ pf) <= pf) {
        istar = hem ^ (pf >>> (seed & 0x1f)) - (pf + hem) * 213;
        pf = seed * 999309470;
      } else {
        istar = hem - b - Integer.rotateLeft(pf, 30) ^ hem;
      }

      // The narrowing cast keeps only the low eight bits of pf ^ (rotateLeft(...) - istar).
      out[i] = (byte) (pf ^ Integer.rotateLeft(999309470, 27) - istar);
    }

    return out;
  }

  /**
   * Scans up to 32 positions, recomputing a probe from the evolving registers at each one and
   * comparing it with target. hit is overwritten on every match, so the last matching index wins.
   * The result is -1 when no position matches, including for null or empty input.
   */
  public int findMatchIndex(int[] arr, int target) {
    int dust = seed ^ target;
    int bits = Integer.bitCount(dust);
    int spine = 999309232;
    int vector = bits ^ 0x3b903fb0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int flame = arr[i];

      // Read as vector -= (highestOneBit(seed) ^ dust ^ ((vector + seed) * 283)); the
      // multiplication wraps at 32 bits.
      vector -= Integer.highestOneBit(seed) ^ dust ^ (vector + seed) * 283;

      for (int j = 0; j < 3; j++) {
        spine += Integer.rotateLeft(spine, seed & 0x1f) ^ (Integer.reverseBytes(dust) ^ dust);
        dust += Integer.rotateLeft(vector, vector & 0x1f) - (Integer.reverse(seed) ^ spine);
      }

      int shifted = dust - seed;
      spine = shifted + (shifted * vector ^ dust + vector);

      if ((Integer.rotateLeft(spine, 25) ^ dust ^ vector) == target) hit = i;
    }

    return hit;
  }

  public List<Long> generateLongList(int count) {
    int wave = seed ^ count;
    int reversed = Integer.reverseBytes(wave);
    int echo = 999309110;
    int lens = reversed ^ 0x3b903f36;

    List<Long> output = new ArrayList<>();
    // count serves twice: XORed with seed it starts wave, and clamped here it sets the list
    // length. A negative count therefore yields an empty list, and 100 yields 64 entries.
    int loops = Math.min(64, Math.max(0, count));

    for (int i = 0; i < loops; i++) {
      int base = echo + (seed + echo);
      int mix = base + lens * base;
      for (int j = 0; j < 3; j++) {
        // Evaluated as (wave + seed) ^ (lens * mix).
        wave = wave + seed ^ lens * mix;
        mix ^= ((wave | j) ^ wave & 0x32) + (lens + lens) * 251;
      }
      echo = mix - ((Integer.reverse(lens) ^ mix) - (wave + mix));

      // Packs a high word from echo, wave and lens with echo zero-extended into the low 32 bits,
      // then boxes the result into the list.
      output.add((long) (Integer.rotateLeft(echo, 29) ^ wave ^ lens) << 32 ^ echo & 0xffffffffL);
    }

    return output;
  }

  /**
   * Distributes weight over ten bins from at most the first 64 characters, with null treated as
   * empty. aura, echo and flicker carry across characters, so a character's bin depends on its
   * position and on every earlier character.
   */
  public int[] histogramOfString(String s) {
    int aura = seed;
    int reversed = Integer.reverse(aura);
    int flicker = 999309280;
    int echo = reversed ^ 0x3b903fe0;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] hist = new int[10];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      aura = aura + ((echo + flicker) * 329 ^ (aura + echo) * 307) - Integer.rotateRight(flicker, flicker & 0x1f);

      // The char widens to an int in 0..65535, and reverseBytes moves its bytes into the top half;
      // for example, 'A' (0x41) becomes 0x41000000.
      int glitch = echo - (Integer.reverseBytes(c) ^ aura);
      // Parsed as ((flicker | glitch) ^ (flicker & 0x39e)) == glitch. Only the first branch
      // recomputes flicker; otherwise flicker keeps its previous value into the next character.
      if (((flicker | glitch) ^ flicker & 0x39e) == glitch) {
        echo = glitch ^ (Integer.lowestOneBit(seed) ^ aura);
        flicker = echo << (echo & 0x1f) ^ (Integer.reverse(echo) ^ echo);
      } else {
        echo = glitch + (aura ^ flicker);
      }

      int bucket = Integer.rotateLeft(flicker, 30) ^ aura ^ echo;
      // Clearing the sign bit before % hist.length keeps the index in 0..9.
      int index = (bucket & Integer.MAX_VALUE) % hist.length;

      // Each character adds 1 to 4 to one bin, so the bins total between len and 4 * len.
      hist[index] += (echo & 3) + 1;
    }

    return hist;
  }

  /**
   * Walks at most 16 rows in row-major order, skipping null rows and capping each row at its own
   * length or 16, whichever is smaller. state, wave and base carry across every visited cell, and
   * the final long packs a mix of all three, with base in the low half. A null or empty matrix
   * returns the packing of the initial registers.
   */
  public long digestMatrix(int[][] mat) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int base = 999309353;
    int wave = reversed ^ 0x3b904029;
    int n = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < n; i++) {
      int[] v = mat[i];
      if (v == null) continue;

      int m = Math.min(v.length, 16);
      for (int j = 0; j < m; j++) {
        int val = mat[i][j];

        // A fresh three-element hint array is built for each cell from the current registers, and
        // each element is folded into wave in turn.
        int[] hint = new int[3];
        int pivot = state - (Integer.reverseBytes(state) ^ wave ^ base * wave);
        hint[0] = pivot + wave;
        hint[1] = base >> (wave & 0x1f);
        hint[2] = base >> (base & 0x1f);
        // Parsed as wave = ((wave + pivot) * 975) ^ ((hint[k] | pivot) ^ (pivot & 0x1a7)).
        for (int k = 0; k < 3; k++) wave = (wave + pivot) * 975 ^ ((hint[k] | pivot) ^ pivot & 0x1a7);

        int affine = Integer.rotateRight(base, pivot & 0x1f) ^ (base + pivot) * 753;
        // Signed comparison of a wrapping product. The first branch rebuilds affine from the cell
        // value; the second leaves affine alone and instead shrinks base.
        if ((seed + base) * 109 > affine) {
          affine = ((base | val) ^ base & 0x22e) + (Integer.lowestOneBit(val) ^ base);
        } else {
          base -= base + wave;
        }

        state = affine ^ (affine ^ wave);
        base ^= state + base ^ wave * base;
      }
    }

    return (long) (Integer.rotateLeft(base, 2) - wave ^ state) << 32 ^ base & 0xffffffffL;
  }

  /**
   * Like the other array digests, it caps at 32 entries and treats null as empty. Here entropy
   * accumulates by addition, so out[i] is the wrapping sum of the packed words for positions 0
   * through i.
   */
  public long[] cumulativeLongs(int[] data) {
    final int TAU = 0x3b903feb;
    final int SEED0 = 999309291;
    final int SIZE = 32;

    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int dc = SEED0;
    int noise = reversed ^ TAU;

    int n = (data == null) ? 0 : Math.min(data.length, SIZE);
    long[] out = new long[n];
    long entropy = 0L;

    for (int i = 0; i < n; i++) {
      int pulse = data[i];
      dc ^= (seed + state) * 695 + ((state | dc) ^ state & 0x1a8);
      for (int j = 0; j < 3; j++) {
        // >> binds tighter than ==, so the arithmetically shifted dc is compared with state.
        if (dc >> (state & 0x1f) == state) {
          state -= Integer.rotateRight(noise, seed & 0x1f);
        } else {
          noise -= state * j + (noise + dc) * 193;
        }
      }
      // Runs for k = 1 and then k = 0. The signed comparison lets any negative rotated noise take
      // the first branch.
      for (int k = 1; k >= 0; k--) {
        if (Integer.rotateRight(noise, state & 0x1f) <= k) {
          noise += (seed | dc) ^ dc & 0x237 ^ (state ^ dc);
        } else {
          noise ^= state - state ^ dc * dc;
        }
      }

      int shift = state - (dc + dc) * 595;
      state = shift ^ dc - shift - Integer.rotateLeft(dc, shift & 0x1f);

      entropy += (long) (Integer.rotateLeft(dc, 19) + noise ^ state) << 32 ^ dc & 0xffffffffL;
      out[i] = entropy;
    }

    return out;
  }

  /**
   * Derives flux, warp and tail from a, b and seed, and uses the low bytes of flux and tail to
   * nudge the operands upward. It then takes the greatest common divisor of the nudged values and
   * XORs that divisor with a mix of the registers.
   */
  public long gcdHash(int a, int b) {
    int mixed = a ^ b ^ seed;
    int rev = Integer.reverseBytes(mixed) ^ 0x3b903f41 ^ mixed ^ (0x3b903f41 ^ mixed);
    int flux = mixed - (Integer.reverse(mixed) ^ mixed);
    int warp = rev ^ 999309121 * a;

    // The loop body executes exactly once.
    for (int i = 0; i < 1; i++) {
      warp ^= Integer.reverseBytes(seed) ^ 0x3b903f41;
      flux = (flux >> (warp & 0x1f)) - (warp + 999309121) * 279;
    }

    int tail = 999309121 - ((flux | flux) ^ flux & 0x4c ^ (seed ^ warp));

    // Both operands are at least 1, so the modulo below never divides by zero. Widening to long
    // before Math.abs turns Integer.MIN_VALUE into 2147483648. For example, a = 12, b = 18 with
    // low bytes 3 and 5 give 16 and 24, whose gcd is 8.
    long x = Math.abs((long) a) + (flux & 0xff) + 1L;
    long y = Math.abs((long) b) + (tail & 0xff) + 1L;

    // Euclid's algorithm on the adjusted operands
    while (y != 0) {
      long z = x % y;
      x = y;
      y = z;
    }

    // The int mix is sign-extended to long before the XOR, so a negative mix sets all 32 high bits
    // of the returned value.
    return x ^ (flux ^ Integer.rotateLeft(tail, 9) - warp);
  }

  /**
   * Copies each entry into a new LinkedHashMap under the key delim + original key + hex suffix,
   * keeping the input's iteration order. phantom carries between entries, so a suffix depends on
   * every key iterated before it. Null keys and values become the text "null" through
   * String.valueOf, and a null map yields an empty map. If two rewritten keys coincide, the later
   * entry replaces the earlier one.
   */
  public Map<String,String> rehashMapKeys(Map<String,String> input, String delim) {
    int tick = seed;
    Integer.reverseBytes(tick);
    Map<String,String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (delim == null) delim = "";

    int phantom = 999309320;

    for (Map.Entry<String,String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int rotated = Integer.rotateRight(tick, seed & 0x1f);
      int shift = tick & 0x1f;
      int mod = rotated - Integer.rotateRight(tick, shift);
      int turned = Integer.rotateLeft(phantom, shift);
      phantom = turned ^ Integer.rotateLeft(turned, turned & 0x1f) + (turned - kh);

      // toHexString renders the int as unsigned lowercase hex without leading zeros, from 1 to 8
      // characters; for example, -1 gives "ffffffff" and 10 gives "a".
      String reshard = delim + k + Integer.toHexString(Integer.rotateLeft(phantom, 17) + (mod - mod * tick) ^ tick);
      out.put(reshard, String.valueOf(e.getValue()));
    }

    return out;
  }

  public long mixPairToLong(int a, int b) {
    int fold = a ^ b ^ seed;
    int reversed = Integer.reverseBytes(fold);
    int spin = 999308817;
    int s = seed;
    // Inside the brackets, + and - bind before ^, giving reversed ^ 0x3b903e11 ^ ((999308817 + s)
    // - ((fold | a) ^ (fold & 0x326))).
    int start = (reversed ^ 0x3b903e11 ^ 999308817 + s - ((fold | a) ^ fold & 0x326)) + 999308817;
    int twist = (start ^ start + fold + ((0x3b903e11 | s) ^ 0x201)) - 999308817 * fold;

    // Read as (twist + 999308817) & 3, so the selector is the low two bits of that wrapping sum.
    switch (twist + 999308817 & 3) {
      case 0:
        spin = 999308817 + (fold + a) * 57;
        break;
      case 1:
        fold = Integer.rotateLeft(twist, fold & 0x1f);
        break;
      case 2:
        fold += s * fold;
        break;
      case 3:
        fold = Integer.rotateLeft(999308817, twist & 0x1f) - ((seed | twist) ^ twist & 0x337);
        break;
      default:
        twist = (twist ^ Integer.highestOneBit(fold)) + ((s | fold) ^ fold & 0x201);
    }

    // Both operands are at least 1 after adding a low byte plus one, so the Euclid loop terminates
    // with a divisor of at least 1.
    long acc = Math.abs((long) a) + (fold & 0xff) + 1L;
    long bb = Math.abs((long) b) + (spin & 0xff) + 1L;

    while (bb != 0) {
      long t = acc % bb;
      acc = bb;
      bb = t;
    }

    return acc ^ (fold ^ Integer.rotateLeft(spin, 27) ^ twist);
  }

  /**
   * Runs one round per element, at most 32. i counts up while the code reads index N-1-i, so the
   * last element is visited first. shape, state and drift carry across rounds, and the final long
   * packs shape in the low half.
   */
  public long digestLongs(long[] arr) {
    final int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    final int PRIME = 999309049, CHAOS = 0x3b903ef9;
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int shape = PRIME;
    int drift = reversed ^ CHAOS;

    for (int i = 0; i < N; i++) {
      long val = arr[N - 1 - i];
      int lead = state - ((seed | shape) ^ shape & 0x10b);
      int nexus = lead - (drift ^ lead);

      for (int j = 0; j < 4; j++) {
        if (drift - seed != j) {
          drift ^= drift - nexus;
        } else {
          shape = (drift | nexus) ^ drift & 0x391;
        }
      }

      // The multiplication wraps at 32 bits before shape feeds the rotation distance on the next
      // line.
      shape = (shape + nexus) * 697;
      state = nexus - Integer.rotateLeft(drift, shape & 0x1f);
      drift = (seed | shape) ^ shape & 0x227;
    }

    return (long) (Integer.rotateLeft(shape, 2) ^ state ^ drift) << 32 ^ shape & 0xffffffffL;
  }

  /**
   * First replaces each input value with a scrambled value derived from it and the carried
   * registers a0, t0 and fix, then sorts those derived values in place. The returned array is
   * ordered but holds derived values, not the inputs. At most 32 entries are returned, and null
   * gives an empty array.
   */
  public int[] sortIntsOrdered(int[] raw, boolean descending) {
    int a0 = seed;
    int reversed = Integer.reverseBytes(a0);
    int fix = 999308899;
    int t0 = reversed ^ 0x3b903e63;
    final int L = (raw == null) ? 0 : Math.min(raw.length, 32);
    int[] arr = new int[L];

    for (int i = 0; i < L; i++) {
      int v = raw[i];
      a0 ^= Integer.highestOneBit(a0) ^ t0;

      for (int j = 0; j < 2; j++) {
        if (fix - a0 > 27) {
          t0 -= fix - v;
        } else {
          a0 ^= a0 + a0 ^ (Integer.bitCount(a0) ^ a0);
        }
      }

      int delta = t0 - (fix ^ fix);
      int shift;
      int k = 4;
      do {
        shift = delta & 0x1f;
        // A rotation leaves a0 unchanged when shift is 0 or when a0 is 0 or -1.
        if (Integer.rotateLeft(a0, shift) != a0) {
          fix = seed * a0;
        } else {
          fix ^= delta ^ a0 ^ Integer.rotateLeft(fix, fix & 0x1f);
        }
      } while (--k > 0);

      // Read as delta ^ ((v ^ a0) - (fix >> shift)), where shift is the value left by the last
      // pass of the loop above.
      int folded = delta ^ (v ^ a0) - (fix >> shift);
      // XOR with highestOneBit clears the top set bit: 0b1011 becomes 0b0011, a negative value
      // loses its sign bit, and 0 stays 0.
      t0 = folded ^ Integer.highestOneBit(folded);
      arr[i] = Integer.rotateLeft(fix, 25) - t0 ^ a0;
    }

    // insertion sort, descending when requested
    for (int i = 1; i < L; i++) {
      int x = arr[i], j = i - 1;
      // The strict comparison stops at equal values, keeping their relative order. For example,
      // with [5, 2] ascending, 5 shifts right, j drops to -1 and 2 lands at index 0.
      while (j >= 0 && (descending ? (arr[j] < x) : (arr[j] > x))) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = x;
    }

    return arr;
  }

  public int scrambleSingle(int x) {
    int drift = seed ^ x;
    int cyc = Integer.bitCount(drift) ^ 0x3b903dd1;
    int t6 = drift + (drift + drift);
    int t4 = 999308753 - ((t6 << (x & 0x1f)) - Integer.rotateLeft(999308753, cyc & 0x1f));
    int t5 = t6 * t6;

    // Precedence makes this (bitCount(t6) ^ t4) >= t5, a signed comparison that picks whether t5
    // and t4 or t6 gets remixed.
    if ((Integer.bitCount(t6) ^ t4) >= t5) {
      t5 ^= t5 + t4;
      t4 ^= t5 * t4;
    } else {
      t6 = Integer.lowestOneBit(x) ^ t4;
    }

    // Parsed as (rotateLeft(t4 + (x ^ t6), 5) - t5) ^ t6.
    return Integer.rotateLeft(t4 + (x ^ t6), 5) - t5 ^ t6;
  }

  public long foldLongs(long[] arr) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int sum = 999309003;
    int hold = reversed ^ 0x3b903ecb;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < len; i++) {
      long val = arr[i];
      // Folds the high half into the low half; for example, 0x0000000100000002L gives 2 ^ 1 = 3.
      int num = (int) (val ^ val >>> 32);
      int d = hold - ((seed | sum) ^ sum & 0x1f8) - (sum * s + (sum + num));

      int k = 3;
      // (sum ^ num) & 3 lies in 0..3, so the default arm handles the value 3.
      switch ((sum ^ num) & 3) {
        case 0 -> d ^= (sum | sum) ^ sum & 0x38d;
        case 1 -> d ^= (d | d) ^ d & 0x273;
        case 2 -> s ^= (sum + d) * 279 - (s ^ d);
        default -> d <<= d & 0x1f;
      }

      // Three passes, for k = 3, 2 and 1; k also enters the sum update.
      do {
        d = (Integer.reverseBytes(num) ^ sum) - Integer.rotateRight(d, sum & 0x1f);
        sum -= sum - d - (sum + k) * 89;
      } while (--k > 0);

      s -= seed * sum;
      hold = d ^ s - s + (sum << (d & 0x1f));
    }

    return (long) (Integer.rotateLeft(sum, 31) + hold ^ s) << 32 ^ sum & 0xffffffffL;
  }

  /**
   * Caps at 32 entries and treats null as empty. acc combines packed words by XOR, so out[i] is w0
   * ^ w1 ^ ... ^ wi; for example, out[1] = w0 ^ w1.
   */
  public long[] prefixLongs(int[] arr) {
    final int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    final int KEY = 999309195;
    final int MIX = 0x3b903f8b;

    int state = seed;
    int reversed = Integer.reverse(state);
    int mod = KEY;
    int bias = reversed ^ MIX;

    long[] out = new long[N];
    long acc = 0L;

    int i = 0;
    while (i < N) {
      int val = arr[i];

      for (int w = 0; w < 3; w++) {
        bias = Integer.reverse(mod) ^ mod;
      }

      for (int p = 3; p > 0; p--) {
        // The input value enters only through this rotation distance, (mod & 0x1f5) ^ (mod |
        // state) ^ (state * val), reduced to its low five bits.
        mod = Integer.rotateLeft(state, (mod & 0x1f5 ^ (mod | state) ^ state * val) & 0x1f);
      }

      int flux = mod ^ (Integer.bitCount(bias) ^ state) - (mod + bias) * 647;
      // The arithmetic shift by flux's own low five bits keeps flux's sign in the added term.
      mod = flux + (flux >> (flux & 0x1f));
      bias ^= Integer.bitCount(state);
      state ^= bias;

      acc ^= (long) (Integer.rotateLeft(mod, 30) + bias ^ state) << 32 ^ mod & 0xffffffffL;
      out[i] = acc;

      i++;
    }

    return out;
  }

  /**
   * Rewrites keys as frame + original key + hex suffix into a LinkedHashMap in input order. line,
   * mutate and edge carry across entries, so each suffix depends on all earlier keys. Null keys
   * and values become "null", a null map gives an empty map, and colliding rewritten keys keep
   * only the last value.
   */
  public Map<String,String> rehashMapKeysAlt(Map<String,String> src, String frame) {
    int edge = seed;
    int reversed = Integer.reverseBytes(edge);
    int line = 999309517;
    int mutate = reversed ^ 0x3b9040cd;
    Map<String,String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (frame == null) frame = "";

    for (Map.Entry<String,String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      line ^= line << (mutate & 0x1f);
      int blend = mutate ^ (mutate - seed ^ line + seed);
      mutate = blend ^ Integer.rotateLeft(line, blend & 0x1f) - (Integer.reverse(kh) ^ blend);

      // The selector is masked to its low two bits, giving 0..3.
      switch (((mutate | seed) ^ mutate & 0x381) & 3) {
        case 0:
          line = ((mutate | mutate) ^ mutate & 0x390) - ((kh | edge) ^ edge & 0x2ba);
          break;
        case 1:
          line += line + line - Integer.rotateRight(edge, line & 0x1f);
          break;
        case 2:
          mutate = (mutate | line) ^ line & 0x35b;
          break;
        case 3:
          // line - seed is computed before the XOR chain is applied to edge.
          edge ^= edge ^ edge ^ line - seed;
          break;
        default:
          line = line & 0x2a9 ^ (line | mutate);
      }

      edge -= Integer.lowestOneBit(edge) ^ line;

      String composite = frame + k + Integer.toHexString(Integer.rotateLeft(line, 31) - mutate ^ edge);
      out.put(composite, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Reads the first 64 characters at most, from the last of those back to the first; for a
   * 100-character string it visits indices 63 down to 0. key, spin and anchor carry across
   * characters, and salt enters through key's starting value.
   */
  public int hashStringReverse(String s, int salt) {
    int key = salt ^ seed;
    int reversedKey = Integer.reverseBytes(key);
    int spin = 999308599;
    int anchor = reversedKey ^ 0x3b903d37;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      // Signed comparison; the first branch updates both anchor and key, while the second only
      // rescales anchor.
      if (Integer.rotateRight(spin, seed & 0x1f) > anchor) {
        anchor -= Integer.rotateRight(spin, spin & 0x1f);
        key ^= anchor + key - (spin ^ anchor);
      } else {
        anchor = (anchor + spin) * 279;
      }

      spin = spin - seed + (key - seed);
      int blend = key - ((spin | key) ^ spin & 0x395 ^ anchor << (anchor & 0x1f));
      int cleared = blend ^ blend;

      // Integer.reverse moves the char's bits into the top half; for example, 'A' (0x41) becomes
      // 0x82000000.
      int reversed = cleared ^ (Integer.reverse(c) ^ cleared);
      key = reversed - ((seed ^ spin) + reversed * anchor);
    }

    return Integer.rotateLeft(spin, 21) + anchor ^ key;
  }

  /**
   * Returns a scaled copy of at most 32 values, with null treated as empty. Each value is
   * multiplied by a factor from 1 to 128 and divided by |epsilon| + 1, so the divisor is at least
   * 1. NaN and infinities pass through, and zero stays zero.
   */
  public double[] scaleDoubles(double[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mod = 999308926;
    int epsilon = bits ^ 0x3b903e7e;
    final int N = (data == null) ? 0 : Math.min(data.length, 32);

    double[] out = new double[N];
    int i = 0;

    while (i < N) {
      double dv = data[i];
      // Keeps the low 32 bits of the IEEE 754 pattern; for 1.0 (0x3FF0000000000000) those bits are
      // all zero, so x = 0.
      int x = (int) Double.doubleToLongBits(dv);

      int base = state + (state ^ epsilon);
      int mix = epsilon ^ (Integer.highestOneBit(x) ^ base);
      int joined = base | mod;
      // Read as ((base & 0x26f) ^ joined) > 26, a signed comparison.
      if ((base & 0x26f ^ joined) > 26) {
        state = base - (joined ^ base & 0x290 ^ ((mix | base) ^ mix & 0x3b1));
      } else {
        state = base ^ base;
      }

      int floor = mix + (mod - x);
      epsilon = floor ^ (floor ^ mod);
      mod += state - mod;

      int fracScalar = Integer.rotateLeft(mod, 31) + epsilon ^ state;
      // For example, dv = 2.0, fracScalar & 0x7f = 3 and epsilon = -1 give 2.0 * 4.0 / 2.0 = 4.0.
      // Casting epsilon to double before abs keeps Integer.MIN_VALUE positive.
      out[i] = dv * ((fracScalar & 0x7f) + 1.0) / (Math.abs((double) epsilon) + 1.0);

      i++;
    }

    return out;
  }

  /**
   * Visits at most 32 values from last to first and folds each into an int via its high and low
   * halves. That fold supplies the shift distance for fork and step, and the final long packs
   * mutate in the low half.
   */
  public long reduceLongs(long[] values) {
    final int COUNT = (values == null) ? 0 : Math.min(values.length, 32);
    final int INIT = 999309459;
    final int SIG = 0x3b904093;

    int state = seed;
    int reversed = Integer.reverse(state);
    int mutate = INIT;
    int anchor = reversed ^ SIG;

    for (int i = 0; i < COUNT; i++) {
      long val = values[COUNT - 1 - i];
      int low = (int) (val ^ val >>> 32);

      for (int j = 0; j < 1; j++) {
        if ((state ^ j) != mutate) {
          anchor -= (anchor + mutate) * 821;
        } else {
          mutate ^= (mutate + state) * 445;
        }
      }

      int chaos = anchor ^ ((state | mutate) ^ state & 0x2d6) + ((anchor | state) ^ anchor & 0x23f);
      int shift = low & 0x1f;
      int fork = chaos - ((chaos | chaos) ^ chaos & 0x4d ^ mutate >>> shift);

      // Parsed as (state >>> (state & 0x1f)) & 3. Values 2 and 3 share the branch that reassigns
      // mutate from fork.
      int selector = state >>> (state & 0x1f) & 3;
      int next;
      if (selector != 0) {
        int step;
        if (selector != 1) {
          mutate = fork - seed;
          step = fork >>> shift;
        } else {
          step = (mutate + mutate) * 25;
        }
        next = mutate ^ step;
      } else {
        next = (mutate + mutate) * 727;
      }

      mutate = next + (state ^ state);
      anchor = fork - (seed + state ^ (fork + fork) * 345);
    }

    return (long) (Integer.rotateLeft(mutate, 23) ^ state ^ anchor) << 32 ^ mutate & 0xffffffffL;
  }

  /**
   * The parameter named seed shadows the field, so this.seed is used explicitly once to form key.
   * Characters are read backwards over at most the first 64.
   */
  public int hashStringSeeded(String s, int seed) {
    int key = seed ^ this.seed;
    int bits = Integer.bitCount(key);
    int p = 999308980;
    int q = bits ^ 0x3b903eb4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int[] r = {
        (p + q) * 931,
        p ^ key,
        (key | key) ^ key & 0x302,
        (q + key) * 167
      };

      for (int j = 0; j < 4; j++) {
        Integer.rotateRight(q, r[j] & 0x1f);
      }

      // A left shift by q's own low five bits, so p loses q's high bits.
      p = q << (q & 0x1f);
      int mixed = Integer.reverse(c) ^ key;
      q = mixed + (p + mixed - (key >> (p & 0x1f)));
    }

    return Integer.rotateLeft(p, 4) - q ^ key;
  }

  /**
   * The output has one character per input character, up to 64. Each character is built from six
   * bits plus 32, so it falls between space (32) and underscore (95); for example, 33 + 32 = 65
   * gives 'A'.
   */
  public String mangleString(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mutate = 999308828;
    int anchor = reversed ^ 0x3b903e1c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int coil = mutate - (state - anchor);
      // Read as state ^= (coil - state).
      state ^= coil - state;

      for (int j = 0; j < 3; j++) {
        if ((state ^ state) >= anchor) {
          state ^= seed * coil ^ state >>> (ch & 0x1f);
        } else {
          anchor += anchor;
        }
      }

      mutate = coil & 0x66 ^ (coil | anchor);

      // Computed as ((rotateLeft(mutate, 17) - anchor) ^ state) & 0x3f, then offset by 32.
      int ascii = ((Integer.rotateLeft(mutate, 17) - anchor ^ state) & 0x3f) + 32;
      out.append((char) ascii);
    }

    return out.toString();
  }

  public int mixPairToInt(int a, int b) {
    int mix = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int r = reversed ^ 0x3b904078;
    int delta;
    // mix * mix wraps, so large mixes can compare as small or negative; for example, mix = 65536
    // squares to 2^32, which wraps to 0 and takes the first branch.
    if (mix * mix <= 999309432) {
      r += (mix >>> (r & 0x1f)) + reversed;
      delta = r - r;
    } else {
      delta = r - mix - (mix ^ r);
    }

    int v = mix + delta;
    int w = 999309432 + ((0x3b904078 ^ v) + (r - r));
    int sig = Integer.highestOneBit(v) ^ w ^ r - (r + r);
    // The unsigned shift yields a non-negative value whenever w's low five bits are nonzero; only
    // a zero distance with a negative v makes the test false.
    if (v >>> (w & 0x1f) >= 0) {
      sig = (v + a) * 123;
    } else {
      v -= v * w ^ ((seed | v) ^ v & 0x22a);
    }

    int signature = sig ^ (seed + w) * 427 + (Integer.reverse(a) ^ w);
    return v ^ Integer.rotateLeft(w, 27) - signature;
  }

  public int mixSingleInt(int x) {
    int r = seed ^ x;
    int t = Integer.bitCount(r) ^ 0x3b903e78;
    for (int i = 0; i < 3; i++) {
      // Signed comparison, so any negative XOR result takes the first branch.
      if ((Integer.reverseBytes(seed) ^ r) < 18) {
        r ^= r ^ t;
      } else {
        r += 999308920 - seed ^ Integer.rotateRight(999308920, t & 0x1f);
      }
    }

    int shift = x & 0x1f;
    int spread = 999308920 - Integer.rotateRight(r, shift);

    // Read as (spread + r) & 3, the low two bits of the wrapping sum.
    switch (spread + r & 3) {
      case 0 -> {
        t = t & 0x2d4 ^ (t | r);
        t += spread + spread;
      }
      case 1 -> spread = r - r;
      case 2 -> t += Integer.bitCount(spread) ^ t;
      case 3 -> spread -= seed * t;
      default -> r -= spread - r - (Integer.highestOneBit(r) ^ t);
    }

    int rot = Integer.rotateRight(spread, shift) - (t << (t & 0x1f));
    int d = x * r ^ spread >> (seed & 0x1f) ^ r;
    // Parsed as d ^ rotateLeft(spread, 20) ^ (rot + (rot + rot - rot * d)).
    return d ^ Integer.rotateLeft(spread, 20) ^ rot + (rot + rot - rot * d);
  }

  /**
   * Produces min(64, max(0, n)) packed longs. n also seeds s through seed ^ n, and t, s and y
   * carry from one entry to the next.
   */
  public List<Long> expandLongList(int n) {
    int s = seed ^ n;
    int bits = Integer.bitCount(s);
    int y = 999309025;
    int t = bits ^ 0x3b903ee1;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      s -= Integer.reverse(seed) ^ s;
      // Wrapping product t * (i + 1), whose low five bits then set the shift of itself.
      int futoshiki = t + t * i;
      t = futoshiki >> (futoshiki & 0x1f) ^ (y + s) * 733;
      for (int j = 0; j < 2; j++) {
        if (((seed | s) ^ s & 0x1c) < 5) {
          s -= s + t;
        } else {
          s = t + t;
        }
      }

      y -= (seed + y) * 861;
      long combined = (long) (Integer.rotateLeft(y, 19) - t ^ s) << 32 ^ y & 0xffffffffL;
      out.add(combined);
    }
    return out;
  }

  /**
   * Groups up to 32 values into six buckets, reading the array from its last element to its first.
   * A TreeMap keeps bucket keys ascending, a bucket appears only once something lands in it, and
   * each list keeps arrival order. Stored values are x ^ hash rather than x itself, and the list
   * sizes sum to the number of elements read.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int s = seed;
    Integer.bitCount(s);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<Integer, List<Integer>> map = new TreeMap<>();
    int u = 999309061;

    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];

      Integer.highestOneBit(s);
      int t = u ^ s;
      u *= s;
      switch ((t + t) * 987 & 3) {
        case 0 -> u ^= u >>> (s & 0x1f);
        case 1 -> s -= seed + t + (s << (x & 0x1f));
        case 2 -> u -= (s + x) * 395 - (seed ^ t);
        default -> s += Integer.rotateRight(t, s & 0x1f);
      }
      s += Integer.rotateRight(s, s & 0x1f) ^ (Integer.bitCount(t) ^ t);
      // Evaluated as (t | x) ^ (t & 0x1b).
      int hash = (t | x) ^ t & 0x1b;
      int bucket = (Integer.rotateLeft(u, 29) + hash ^ s) & 0x7FFFFFFF;
      // The sign bit is cleared first, so the remainder lies in 0..5.
      bucket %= 6;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(x ^ hash);
    }

    return map;
  }

  /**
   * Emits min(64, max(0, limit)) packed longs; limit also seeds p through seed ^ limit.
   */
  public List<Long> generateSequenceList(int limit) {
    int p = seed ^ limit;
    int reversed = Integer.reverseBytes(p);
    int t = 999308893;
    int s = reversed ^ 0x3b903e5d;
    List<Long> result = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 3; j++) {
        s += (p ^ t);
      }

      p ^= (Integer.bitCount(seed) ^ s);

      // The left shift can drop high bits and flip the sign, so this signed comparison can go
      // either way.
      if ((s << (p & 31)) > s) {
        s = (s ^ ((p - seed) + ((s + s) * 341)));
      }

      // i runs up to 63, so i & 31 wraps: i = 33 shifts p right by 1, arithmetically.
      t = p >> (i & 31);
      long hi = (Integer.rotateLeft(t, 11) - s) ^ p;
      // hi is a long already sign-extended from an int; shifting left by 32 discards those
      // extension bits, and t is zero-extended into the low half.
      result.add((hi << 32) ^ (t & 0xFFFFFFFFL));
    }

    return result;
  }

  public List<Long> generateMixedList(int size) {
    int mix = seed ^ size;
    int bits = Integer.bitCount(mix);
    int s1 = 999309476;
    int s2 = bits ^ 0x3b9040a4;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, size));

    for (int i = 0; i < len; i++) {
      int spread = s2 ^ Integer.rotateRight(s1, i & 0x1f);
      int sum = spread + (s1 + spread);
      s1 ^= s1 * s1 ^ (Integer.highestOneBit(s1) ^ mix);
      // Parsed as ((s1 + i) * 595) & 3, so the default arm covers the value 3.
      switch ((s1 + i) * 595 & 3) {
        case 0 -> mix ^= (sum >>> (s1 & 0x1f)) - sum * mix;
        case 1 -> s1 -= mix ^ sum;
        case 2 -> s1 = Integer.reverseBytes(mix) ^ mix;
        default -> s1 ^= mix;
      }
      int tail = sum + mix;
      Integer.rotateLeft(s1, mix & 0x1f);
      for (int j = 0; j < 3; j++) {
        mix -= (tail + mix) * 867;
      }
      // Additive operators bind first, giving tail ^ ((s1 - s1) + (seed ^ s1)).
      s2 = tail ^ s1 - s1 + (seed ^ s1);

      list.add((long) (Integer.rotateLeft(s1, 26) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL);
    }

    return list;
  }

  /**
   * Groups up to 32 values into eight buckets in forward order. The sorted TreeMap holds only
   * buckets that receive something, and each value is stored as x ^ t using t after that element's
   * updates.
   */
  public Map<Integer, List<Integer>> bucketByHashAlt(int[] arr) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int u = 999309430;
    int t = reversed ^ 0x3b904076;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int p = (Integer.lowestOneBit(s) ^ s) + (u + seed);
      t ^= s * p;
      s -= p - t + (Integer.highestOneBit(p) ^ t);
      u = p + ((t ^ p) - (t + x) * 949);

      for (int j = 2; j > 0; j--) {
        t -= s * u ^ u - seed;
        u += u * j;
      }

      int bucket = (Integer.rotateLeft(u, 12) + t ^ s) & 0x7FFFFFFF;
      // Masking the sign bit before % 8 keeps the bucket in 0..7.
      bucket %= 8;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }

      list.add(x ^ t);
    }

    return map;
  }

  /**
   * One round runs per character position, over at most the first 64 characters. p, q and key
   * carry across rounds, and salt enters through key's starting value.
   */
  public int hashStringMixed(String s, int salt) {
    int key = salt ^ seed;
    int bits = Integer.bitCount(key);
    int p = 999309063;
    int q = bits ^ 0x3b903f07;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int r = p * p ^ Integer.rotateRight(key, q & 0x1f);
      int v = q ^ ((q | key) ^ q & 0x328);
      Integer.rotateLeft(key, r & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Each of the four passes XORs r with a rotation of itself by r's own low five bits.
        r ^= Integer.rotateLeft(r, r & 0x1f);
      }
      q = v - (r + r) - ((Integer.bitCount(seed) ^ key) - ((key | key) ^ key & 0x3c0));
      p = Integer.rotateLeft(key, r & 0x1f) ^ (Integer.reverseBytes(seed) ^ q);
      key ^= (p + key) * 699 - (key - seed);
    }

    return Integer.rotateLeft(p, 22) + q ^ key;
  }

  /**
   * Rewrites keys as salt + original key + hex suffix into a LinkedHashMap in input order. state,
   * mix and drift carry across entries, so each suffix depends on all earlier keys. Nulls become
   * "null", a null map yields an empty map, and colliding rewritten keys keep the last value.
   */
  public Map<String,String> rehashMapKeysWithSalt(Map<String,String> input, String salt) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 999308856;
    int drift = reversed ^ 0x3b903e38;
    Map<String,String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (salt == null) salt = "";

    for (Map.Entry<String,String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      for (int i = 4; i > 0; i--) {
        state ^= drift - drift ^ (Integer.highestOneBit(state) ^ mix);
        drift ^= seed;
      }

      // Parsed as (state & 0x6e) ^ (state | kh) ^ (Integer.reverse(kh) ^ drift), mixing the key's
      // hash in both plain and bit-reversed form.
      state = state & 0x6e ^ (state | kh) ^ (Integer.reverse(kh) ^ drift);
      mix ^= (seed | state) ^ state & 0xd4 ^ (state + drift) * 175;
      drift -= Integer.lowestOneBit(mix) ^ mix;

      String composite = salt + k + Integer.toHexString(Integer.rotateLeft(mix, 31) ^ state ^ drift);

      out.put(composite, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Builds h, m and k from x, y and seed, nudges |x| and |y| up by the low bytes of h and m plus
   * one, and runs Euclid on the results. The gcd is then XORed with a register mix sign-extended
   * to long.
   */
  public long gcdMixLong(int x, int y) {
    int p = x ^ y ^ seed;
    int reversed = Integer.reverse(p);
    int r = 999309019;
    int q = reversed ^ 0x3b903edb;
    int shift = q & 0x1f;
    for (int i = 0; i < 3; i++) {
      r += ((seed | p) ^ p & 0x3be) + (r + r);
    }
    int h = ((p + seed ^ ((p | q) ^ p & 0x23c))
        - (Integer.rotateLeft(q, shift) ^ (Integer.lowestOneBit(r) ^ q))) * q
        ^ Integer.rotateLeft(r, r & 0x1f);
    int s = seed;
    int k = q ^ ((r | r) ^ r & 0x39c) - q * s;
    int m = r + (h - s + s * k);

    // Both operands are at least 1, so the modulo loop below always terminates.
    long a = Math.abs((long) x) + (h & 0xff) + 1L;
    long b = Math.abs((long) y) + (m & 0xff) + 1L;

    while (b != 0) {
      long t = a % b;
      a = b;
      b = t;
    }

    return a ^ (h ^ Integer.rotateLeft(m, 17) ^ k);
  }

  public int foldSingleInt(int x) {
    int mixed = seed ^ x;
    int rev = Integer.reverse(mixed) ^ 0x3b903ddc;
    int joined = 0x3b903ddc | mixed;
    int low = (joined ^ 0x14) - (mixed & 0x16 ^ joined);
    int mid = (Integer.bitCount(rev) ^ 0x3b903ddc) - low * x ^ rev;
    int prod = low * mid;
    int tail;
    if ((prod ^ seed) == mid) {
      low += prod ^ mid;
      tail = mid ^ (low ^ x) + (mid << (low & 0x1f));
    } else {
      tail = mid - ((seed + prod) * 953 ^ (prod ^ x));
    }
    // Parsed as ((x + tail) * 751) ^ (tail - low) ^ (rotateLeft(prod, 5) + tail).
    return (x + tail) * 751 ^ tail - low ^ Integer.rotateLeft(prod, 5) + tail;
  }

  /**
   * Mixes a, b and seed into h, g and spin, nudges |a| and |b| by the low bytes of h and g plus
   * one, takes their gcd, and XORs it with a sign-extended register mix.
   */
  public long gcdPairHash(int a, int b) {
    int mixed = a ^ b ^ seed;
    int spin = Integer.reverseBytes(mixed) ^ 0x3b903fba;
    int base = 999309242 - (Integer.lowestOneBit(999309242) ^ mixed);
    for (int i = 0; i < 3; i++) {
      mixed -= (seed | mixed) ^ mixed & 0x35f;
    }
    int h = mixed + ((mixed + spin) * 9 - (mixed - a));
    int g = base - (base ^ a);
    for (int i = 0; i < 4; i++) {
      spin = spin & 0x348 ^ (spin | g) ^ g * h;
      h ^= (g | h) ^ g & 0x289;
    }

    long x = Math.abs((long) a) + (h & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;

    while (y != 0) {
      long z = x % y;
      x = y;
      y = z;
    }

    // Read as x ^ (h ^ (rotateLeft(g, 20) + spin)).
    return x ^ (h ^ Integer.rotateLeft(g, 20) + spin);
  }

  /**
   * Counts tags built from up to 32 strings, keeping first-seen order in a LinkedHashMap; the
   * counts always total the number of strings read. A null string hashes to 0 and contributes an
   * empty base.
   */
  public Map<String, Integer> countTaggedStrings(String[] strings) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 999308899;
    int drift = bits ^ 0x3b903e63;
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = strings[i];
      int hash = (s == null) ? 0 : s.hashCode();

      drift ^= state >> (seed & 0x1f) ^ (state ^ hash);
      int next = state + (((state | hash) ^ state & 0xa2) + (state - seed));
      for (int k = 3; k >= 0; k--) {
        mix = drift * k;
      }
      mix = (drift + mix) * 851 - (mix + hash);
      state = next - (mix * drift + (seed + drift) * 781);

      // The suffix is a value from 0 to 31 written as one or two hex digits. Tags can merge across
      // different strings: "a1" with suffix 1 and "a" with suffix 0x11 both produce "a11".
      String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) + drift ^ state) & 0x1f);
      Integer count = map.get(tag);
      // A first sighting stores 1; a repeat stores the previous count plus one.
      int total = 1;
      if (count != null) {
        total = 1 + count;
      }
      map.put(tag, total);
    }

    return map;
  }

  /**
   * Combines a, b and seed into u, v and w through two fixed loops and returns rotateLeft(u, 20) +
   * v, XORed with w.
   */
  public int mixPairRounds(int a, int b) {
    int mixed = b ^ a ^ seed;
    int rev = Integer.reverseBytes(mixed) ^ 0x3b9040b1;
    int s = seed;
    int u = 999309489 + ((mixed << (a & 0x1f)) - rev * s);
    int v = rev ^ (u ^ mixed ^ (rev + rev) * 483);
    int w = (mixed | u) ^ u & 0x33d ^ s * v;
    for (int i = 0; i < 4; i++) {
      v += u >> (v & 0x1f);
      u ^= u ^ v;
    }
    for (int k = 2; k >= 0; k--) {
      // (v ^ u) differs from u exactly when v is nonzero, so a zero v takes the second branch.
      if ((v ^ u) != u) {
        v += u - a ^ v - seed;
      } else {
        v ^= (Integer.lowestOneBit(k) ^ v) + (Integer.bitCount(k) ^ v);
      }
    }
    return Integer.rotateLeft(u, 20) + v ^ w;
  }
}
