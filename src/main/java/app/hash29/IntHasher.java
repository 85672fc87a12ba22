/*
 * Provides independent, deterministic hashing and mixing routines driven by the public seed field.
 * Each method copies seed, or a value built from seed and its arguments, into local running
 * variables. It then feeds its input through them one element or character at a time and derives
 * every output from those locals. No method writes seed or calls another method of this class, so
 * results depend only on seed, the arguments and, in chainedHash, a MixHasher call. Null array,
 * string and map arguments count as empty; arrays are capped at 32 elements, matrices at 16×16,
 * strings at 64 characters and sequences at 64 steps.
 */
package app.hash29;

import app.hash101.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing routines over ints, strings, arrays and maps.
 */
public final class IntHasher {

  /**
   * Read by every method, and public and mutable, so changing it changes all later results. Many
   * rotations and shifts use only its low five bits (seed & 0x1f); for the initial value 425029
   * that is 5.
   */
  public int seed = 425029;
  public final long salt;

  public IntHasher() {
    // Assigned once here; being final it cannot change afterwards.
    salt = 829638289L;
  }

  // hash a string array into a frequency map of trimmed, suffixed keys
  public Map<String, Integer> countStrings(String[] values) {
    // state and guard carry over from one element to the next, so each key's suffix depends on its
    // position in the array.
    int state = seed;
    int guard = Integer.reverseBytes(state) ^ 0x31734a63;
    // A null array gives limit 0 and an empty map; elements past index 31 are ignored.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // Insertion order is kept, so keys come back in the order they were first produced.
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < limit; i++) {
      String raw = values[i];
      if (raw != null) {
        raw.hashCode();
      }
      // code is rebuilt each pass from guard, seed and state only, so the suffix comes from seed
      // and position; the element's text enters the key only through its trimmed form.
      int code = guard ^ (Integer.bitCount(guard) ^ 0x263) ^ (Integer.reverse(seed) ^ 0x31734a63) + 103704908;

      for (int k = 0; k < 2; k++) {
        // Operator precedence makes this (seed | code) ^ (code & 0x11d); & binds tighter than ^,
        // which binds tighter than |. The same reading applies to the many similar masked terms
        // below.
        if (((seed | code) ^ code & 0x11d) <= 829639267) {
          code = (code ^ Integer.reverseBytes(code)) - (Integer.highestOneBit(seed) ^ state);
        }
      }

      // The additions cancel to 2 * code with int wraparound, so guard becomes code ^ (code << 1);
      // for example code 1 gives 3 and code 3 gives 5.
      guard = code ^ code + 829639267 - (829639267 - code);
      state = guard + 829639267;
      String item = values[i];
      // A null element becomes "" before the suffix is added. The suffix is 0 to 31 in hex, one or
      // two digits, so different pairs can collide: "a1" with suffix "f" and "a" with suffix "1f"
      // both give "a1f" and are counted together.
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(829639267, 8) ^ state ^ guard) & 0x1f);
      Integer prev = counts.get(key);
      // The first sighting stores 1 and each repeat adds one, so the map values sum to limit.
      counts.put(key, prev == null ? 1 : prev + 1);
    }

    return counts;
  }

  // mixes each int of the array with a running state
  public int[] mixArray(int[] values) {
    // The three running values chain across elements, so out[i] depends on values[0..i], not on
    // values[i] alone; the output length is min(length, 32).
    int state = seed;
    int rot = 829639120;
    int diffuser = Integer.reverse(state) ^ 0x317349d0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      // Addition binds tighter than ^, so the right operand is state + seed, not state alone.
      rot ^= Integer.rotateRight(state, seed & 0x1f) ^ state + seed;
      int span = Integer.bitCount(state) ^ state;
      // The element enters only through its lowest set bit: 2, 6 and 10 all contribute 2, and 0
      // contributes 0.
      diffuser += Integer.lowestOneBit(current) ^ state ^ span;
      state ^= Integer.reverseBytes(diffuser) ^ diffuser;

      // k takes the values 1 and 0
      for (int k = 1; k >= 0; k--) {
        // The product wraps on overflow. k runs 1 then 0, so a product of exactly 0 takes the else
        // branch first and the if branch second.
        if (rot * seed >= k) {
          state -= diffuser - seed + rot * diffuser;
        } else {
          diffuser -= seed + diffuser + rot * rot;
        }
      }

      // Parsed as (rotateLeft(rot, 7) - diffuser) ^ state.
      out[i] = Integer.rotateLeft(rot, 7) - diffuser ^ state;
    }

    return out;
  }

  // int mixer with rotations and xor
  public int mixInt(int value) {
    int[] taps = new int[4];
    int mixed = seed ^ value;
    int word = 829638929;
    // The last term is (829638929 + mixed) ^ (mixed >>> (seed & 0x1f)); the unsigned shift fills
    // with zeros whatever mixed's sign.
    int hash = (Integer.reverseBytes(mixed) ^ 0x31734911) + Integer.rotateLeft(829638929, seed & 0x1f)
        + (829638929 + mixed ^ mixed >>> (seed & 0x1f));
    // Parsed as mixed ^ (hash * hash + (bitCount(value) ^ 0x31734911)), with the square wrapping
    // on overflow.
    int fold = mixed ^ hash * hash + (Integer.bitCount(value) ^ 0x31734911);
    taps[0] = hash - value;
    taps[1] = Integer.rotateLeft(hash, value & 0x1f);
    taps[2] = Integer.bitCount(seed) ^ fold;
    taps[3] = Integer.rotateLeft(829638929, hash & 0x1f);
    // Each pass overwrites word, so the value leaving the loop is fold rotated by the low five
    // bits of taps[3].
    for (int k = 0; k < 4; k++) {
      word = Integer.rotateLeft(fold, taps[k] & 0x1f);
    }
    return Integer.rotateLeft(word, 6) ^ fold ^ hash;
  }

  // builds a series of up to 64 packed longs
  public List<Long> longSequence(int steps) {
    // steps feeds the starting state as well as the count, so a shorter call's list need not be a
    // prefix of a longer call's.
    int scrambler = seed ^ steps;
    int rotor = 829638416;
    int drift = Integer.reverseBytes(scrambler) ^ 0x31734710;
    List<Long> out = new ArrayList<Long>();
    // Clamped to 0..64: a negative count returns an empty list and 100 returns 64 entries.
    int loops = Math.min(64, Math.max(0, steps));

    for (int i = 0; i < loops; i++) {
      int current = rotor - ((Integer.bitCount(drift) ^ scrambler) - (scrambler - seed));
      scrambler ^= Integer.lowestOneBit(current) ^ current;
      int next;
      // current + current wraps, so this tests the sign of the doubled value against the index; at
      // i = 0 it only asks whether 2 * current is non-negative.
      if (current + current >= i) {
        int sum = current + (seed + drift);
        next = sum - ((drift + scrambler) * 743 ^ sum * scrambler);
      } else {
        next = Integer.rotateRight(current, scrambler & 0x1f);
      }
      // Shift binds tighter than ^, so this is next ^ (drift << (next & 0x1f)).
      rotor = next ^ drift << (next & 0x1f);
      drift -= scrambler * drift;
      // The high 32 bits hold (rotateLeft(rotor, 8) - drift) ^ scrambler, and the low 32 bits hold
      // rotor unsigned via the mask. For example 1 and -1 pack to 0x00000001FFFFFFFF, and the mask
      // stops rotor's sign bits from spilling into the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(rotor, 8) - drift ^ scrambler) << 32 ^ rotor & 0xffffffffL));
    }

    return out;
  }

  // split into chunks
  public List<String> splitChunks(String input) {
    int state = seed;
    int score = 829639233;
    int drift = Integer.reverse(state) ^ 0x31734a41;
    // Only the first 64 characters are read; anything after them appears in no chunk.
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder seen = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      // roll is rebuilt from state and score every character, and the switch below may alter it or
      // drift before score and state are refreshed.
      int roll = state + (state + score) * 565;

      switch (drift * c & 3) {
        case 0:
          roll ^= Integer.rotateRight(roll, c & 0x1f) ^ (seed + drift) * 471;
          break;
        case 1:
          // This case replaces drift outright and then clears or sets bits from score's low mask,
          // so later boundaries depend on score rather than the old drift.
          drift = seed | score;
          drift ^= score & 0x2fe;
          break;
        case 2:
          roll ^= score + score;
          break;
        case 3:
          Integer.highestOneBit(roll);
          break;
        default:
          drift ^= (score + drift) * 101 ^ (roll + roll) * 365;
          break;
      }

      score = Integer.rotateLeft(roll, roll & 0x1f);
      state = roll ^ ((score | score) ^ score & 0x78 ^ roll * roll);
      seen.append(c);

      // A chunk closes when bit 2 of the mix is clear. The test comes after the append, so no
      // chunk is empty and joining the chunks reproduces the characters read.
      if (((Integer.rotateLeft(score, 15) ^ state ^ drift) & 4) == 0) {
        chunks.add(seen.toString());
        seen = new StringBuilder();
      }
    }

    // Any trailing characters form the last chunk; an empty or null input yields an empty list.
    if (seen.length() > 0) {
      chunks.add(seen.toString());
    }

    return chunks;
  }

  // combine two ints into a hash value
  public int combine(int a, int b) {
    // a and b enter symmetrically here, but a is used alone below, so combine(a, b) need not equal
    // combine(b, a).
    int pass = b ^ a ^ seed;
    int fold = 829638343;
    int drift = Integer.bitCount(pass) ^ 0x317346c7;
    int motion = pass - (((0x317346c7 | a) ^ 0x47) + (pass + pass));
    int twist;
    // A non-zero motion swaps in a second fold constant; only motion 0 takes the rotate-based
    // twist.
    if (motion != 0) {
      fold = 836119892;
      twist = motion + motion * 836119892;
    } else {
      twist = motion ^ (Integer.rotateRight(829638343, motion & 0x1f) ^ (motion + motion) * 381);
    }
    int knot = twist - (fold - (twist - seed) - (drift ^ drift) ^ drift);
    int stride = (a + drift) * 671 ^ drift;
    // Parsed as (stride + (stride + seed)) ^ (knot ^ rotateLeft(seed + knot + knot, 2)).
    return stride + (stride + seed) ^ (knot ^ Integer.rotateLeft(seed + knot + knot, 2));
  }

  // rewrite map keys with prefix and a hex suffix
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int gate = 829638319;
    int guard = Integer.reverse(state) ^ 0x317346af;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map; a null prefix is treated as "".
    if (in == null) {
      return out;
    }
    String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", and the same holds for a null value below.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // The low two bits pick which of state, guard or gate is advanced, so the next entry's
      // mixing path depends on the ones before.
      int branch = ((gate | guard) ^ gate & 0xc2) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state = Integer.reverseBytes(state) ^ gate ^ gate * state;
        } else {
          guard += (state >> (seed & 0x1f)) - (gate >> (seed & 0x1f));
        }
      } else {
        gate += Integer.lowestOneBit(state) ^ gate;
      }

      int mixed = gate + Integer.rotateRight(gate, hash & 0x1f);
      state += state >> (state & 0x1f);
      int acc = mixed - Integer.rotateRight(state, guard & 0x1f);
      for (int k = 0; k < 4; k++) {
        acc -= ((guard | state) ^ guard & 0x100) - (state - hash);
        guard -= (acc | acc) ^ acc & 0x2f4 ^ acc << (guard & 0x1f);
      }
      int tail = acc - (seed + guard);
      gate = tail ^ Integer.lowestOneBit(tail);

      // The suffix is the full 32-bit value in hex, up to eight digits without leading zeros. It
      // depends on all earlier entries, so the names follow the iteration order of in, and a name
      // that repeats makes put replace the earlier value.
      String name = head + key + Integer.toHexString(Integer.rotateLeft(gate, 8) ^ state ^ guard);
      out.put(name, String.valueOf(e.getValue()));
    }
    return out;
  }

  // xor-mixes each int of the array with a running state
  public int[] xorInts(int[] values) {
    int state = seed;
    int gate = 829639061;
    int drift = Integer.reverseBytes(state) ^ 0x31734995;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      int spread = state + ((Integer.highestOneBit(gate) ^ state) + (Integer.highestOneBit(gate) ^ drift));
      // The element enters only as a rotation distance, so only its low five bits matter: 1 and 33
      // give the same output at the same position.
      int twist = gate ^ Integer.rotateLeft(drift, current & 0x1f);
      for (int k = 0; k < 1; k++) {
        // Parsed as twist += (twist + twist) ^ rotateLeft(twist, seed & 0x1f).
        twist += twist + twist ^ Integer.rotateLeft(twist, seed & 0x1f);
        spread ^= Integer.rotateRight(spread, spread & 0x1f) + ((spread | spread) ^ spread & 0x1db);
      }
      int product = drift * twist;
      int folded = drift ^ Integer.rotateLeft(twist, twist & 0x1f) - (drift - product);
      // state, gate and drift are all rebuilt from twist and the old drift, which carries the
      // element's effect into later outputs.
      state = product - (folded + twist) * 113;
      gate = twist + (state + twist + ((state | state) ^ state & 0x376));
      drift = folded - Integer.rotateLeft(state, seed & 0x1f);
      out[i] = Integer.rotateLeft(gate, 23) - drift ^ state;
    }

    return out;
  }

  // rotate, mix, and fold with rotations and shifts
  public int rotateMix(int value) {
    int mixed = seed ^ value;
    int acc = 829638661;
    // Parsed as mixed - (value + mixed) * 55, with wraparound.
    int pass = mixed - (value + mixed) * 55;
    int drift = (Integer.reverse(mixed) ^ 0x31734805 ^ -1295986663 - (Integer.reverse(pass) ^ pass)) + (pass ^ pass);
    for (int k = 0; k < 4; k++) {
      // Each pass adds acc ^ drift to acc; drift stays fixed, so acc roughly doubles per pass,
      // modulo 2^32.
      acc += acc ^ drift;
    }
    int shift = acc & 0x1f;
    // Parsed as pass ^ (drift << shift), with shift taken from acc's low five bits.
    int result = pass ^ drift << shift;

    // k takes the values 1 and 0
    for (int k = 1; k >= 0; k--) {
      if (drift << (seed & 0x1f) > result) {
        result ^= result - result;
      } else {
        // k runs 1 then 0, so the second pass subtracts only acc << shift.
        drift -= result * k + (acc << shift);
      }
    }
    return result ^ Integer.rotateLeft(acc, 31) + drift;
  }

  // histogram of 13 buckets over the reversed characters
  public int[] charBuckets(String input) {
    int state = seed;
    int acc = 829638348;
    int guard = Integer.bitCount(state) ^ 0x317346cc;
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    // Thirteen zeroed counters; a null or empty input returns them all zero.
    int[] buckets = new int[13];

    for (int i = 0; i < cap; i++) {
      // Walks the first cap characters backwards: for a 100-character string, i = 0 reads index 63
      // and the last step reads index 0.
      char c = prep.charAt(cap - 1 - i);
      acc = (acc + acc) * 575 ^ state * acc;
      for (int k = 0; k < 1; k++) {
        acc = acc + guard ^ ((guard | acc) ^ guard & 0x312) ^ c;
        guard ^= (Integer.bitCount(k) ^ state) - seed * state;
      }
      state = (state & 0x2b5 ^ (seed | state)) - (guard - acc) ^ Integer.rotateRight(acc, acc & 0x1f);
      guard ^= state + state - (guard ^ state);

      // Clearing the sign bit keeps the remainder in 0..12; a negative dividend would give a
      // negative index.
      int slot = ((Integer.rotateLeft(acc, 26) + guard ^ state) & 0x7fffffff) % 13;
      // Each character adds 1 to 4, so the bucket total lies between cap and 4 * cap.
      buckets[slot] += (guard & 3) + 1;
    }

    return buckets;
  }

  // map ints, taken in reverse, into 7 buckets
  public Map<Integer, List<Integer>> groupByDigit(int[] values) {
    int state = seed;
    int gate = 829638507;
    int guard = Integer.reverse(state) ^ 0x3173476b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap lists the slots in ascending order whatever order they were hit in; slots that
    // receive nothing are absent.
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {
      // Elements are taken from index limit - 1 down to 0, so the first element is mixed last.
      int current = values[limit - 1 - i];
      if (gate * guard <= state) {
        state ^= Integer.rotateRight(guard, gate & 0x1f) ^ (state + gate) * 421;
      } else {
        guard -= (gate + 1) * 791;
      }
      int spread = gate + ((state | state) ^ state & 0x3c9 ^ guard >> (current & 0x1f));
      guard += (Integer.bitCount(current) ^ state) + (Integer.highestOneBit(spread) ^ spread);
      gate = spread ^ (Integer.bitCount(spread) ^ guard);
      // Masking the sign bit keeps the key in 0..6.
      int digit = ((Integer.rotateLeft(gate, 29) + guard ^ state) & 0x7fffffff) % 7;
      List<Integer> bucket = groups.get(digit);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        groups.put(digit, bucket);
      }
      // The stored number is the element XORed with this step's guard, not the element itself.
      bucket.add(current ^ guard);
    }

    return groups;
  }

  // folds an int through a fixed number of mixing rounds
  public int foldInt(int value) {
    int mixed = seed ^ value;
    int rotor = 829638400;
    int drift = Integer.reverseBytes(mixed) ^ 0x31734700;
    // mixed is seed ^ value, so mixed ^ value equals seed and the branch depends only on seed,
    // never on value.
    if ((mixed ^ value) != 829638400) {
      mixed = 829638400 * mixed - Integer.rotateRight(mixed, mixed & 0x1f);
      drift += mixed + drift;
    } else {
      rotor = Integer.rotateRight(829638400, drift & 0x1f);
    }
    int base = mixed ^ rotor - rotor;
    int acc = base + (drift ^ base ^ ((base | value) ^ base & 0x2a4));
    for (int k = 0; k < 4; k++) {
      acc ^= drift * drift;
      // drift does not change inside the loop, so rotor ends lowered by 4 × (2 × drift) × 981 with
      // int wraparound.
      rotor -= (drift + drift) * 981;
    }
    return acc - value ^ acc ^ Integer.rotateLeft(rotor, 4) ^ drift;
  }

  // split the reversed string into tokens
  public String[] splitTokens(String line) {
    int state = seed;
    int acc = 829638873;
    int guard = Integer.reverseBytes(state) ^ 0x317348d9;
    String prep = line == null ? "" : line;
    int cap = Math.min(prep.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder seen = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      // Characters are read from the end, so tokens hold reversed text: for "abc" the tokens join
      // to "cba".
      char c = prep.charAt(cap - 1 - i);
      int step = acc + ((Integer.bitCount(state) ^ state) - (guard + c) * 481);
      // An arithmetic shift by the character's low five bits, so negative steps stay negative.
      acc = step - (step >> (c & 0x1f));

      // k runs 2 then 1, feeding into the masked term of the acc update.
      for (int k = 2; k > 0; k--) {
        guard -= acc + seed + (seed + acc) * 615;
        acc -= guard - state ^ ((acc | k) ^ acc & 0x378);
      }

      // Parsed as state ^= (state + state) ^ (state * state).
      state ^= state + state ^ state * state;
      seen.append(c);

      // A token closes only when bits 0 and 2 are both clear.
      if (((Integer.rotateLeft(acc, 12) - guard ^ state) & 5) == 0) {
        toks.add(seen.toString());
        seen = new StringBuilder();
      }
    }

    if (seen.length() > 0) {
      toks.add(seen.toString());
    }

    return toks.toArray(new String[toks.size()]);
  }

  // scrambles an int with the seed
  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int rotor = 829638516;
    int drift = Integer.bitCount(mixed) ^ 0x31734774;
    // The masked term mixes value back in alongside mixed, which already includes it.
    int acc = mixed - ((seed ^ 0x31734774) + ((drift | value) ^ drift & 0x206));
    for (int k = 0; k < 2; k++) {
      drift ^= Integer.rotateRight(acc, seed & 0x1f);
      // acc is fixed during the loop, so rotor drops twice by the same rotated amount.
      rotor -= Integer.rotateRight(acc, seed & 0x1f);
    }
    // The arithmetic shift of drift is compared with rotor; only an exact match runs the rotor
    // update.
    if (drift >> (seed & 0x1f) == rotor) {
      acc = Integer.rotateRight(rotor, rotor & 0x1f) - seed * rotor;
      rotor += (rotor ^ value) + value * rotor;
    } else {
      drift ^= ((drift | rotor) ^ drift & 0xb5) - (seed + drift) * 449;
    }
    int sum = acc + (acc + rotor);
    return (sum ^ sum) - (drift ^ drift) ^ Integer.rotateLeft(rotor, 12) + drift;
  }

  // mixes the array, then selection-sorts the result
  public int[] sortedMix(int[] values, boolean descending) {
    int state = seed;
    int gate = 829639239;
    int drift = Integer.bitCount(state) ^ 0x31734a47;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      for (int k = 0; k < 3; k++) {
        // state and drift do not change in this loop, so all three passes take the same branch and
        // move gate by the same amount.
        if (((state | drift) ^ state & 0x8a) >= 24) {
          gate -= drift + drift;
        } else {
          gate += state + state - (state ^ state);
        }
      }
      int offset = state ^ state - seed;
      for (int k = 0; k < 2; k++) {
        // Both updates feed on each other: drift's change depends on the gate just computed, and
        // the next pass's gate on that drift.
        gate ^= (Integer.reverse(current) ^ drift) - (seed ^ gate);
        drift += ((offset | gate) ^ offset & 0x105) - (gate ^ k);
      }
      int step = gate ^ offset - current;
      gate = step + (((drift | step) ^ drift & 0x1a) - (current + drift));
      int spread = (offset + gate) * 179 ^ (gate ^ offset);
      state = ((spread | spread) ^ spread & 0x52) - Integer.rotateRight(spread, drift & 0x1f);
      out[i] = Integer.rotateLeft(gate, 16) - drift ^ state;
    }

    // Selection sort: each pass finds the smallest (or largest when descending) of out[i..] and
    // swaps it into place, for example [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The strict
    // comparison keeps the first of equal values.
    for (int i = 0; i < limit; i++) {
      int pick = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int swap = out[i];
      out[i] = out[pick];
      out[pick] = swap;
    }

    return out;
  }

  // hash a string with the seed
  public int hashString(String s, int seed) {
    int hash = seed ^ this.seed;
    int acc = 829638434;
    int mix = Integer.reverse(hash) ^ 0x31734722;
    String data = s == null ? "" : s;
    int limit = Math.min(data.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = data.charAt(i);
      mix ^= Integer.rotateLeft(mix, this.seed & 0x1f);
      // acc is recomputed from hash, mix and the character each time, so only mix and hash carry
      // history between characters.
      acc = hash * c + ((mix | hash) ^ mix & 0x25b) ^ (hash + hash) * 873;

      for (int k = 0; k < 2; k++) {
        // Tests whether the unsigned shift of hash by its own low five bits leaves exactly 31.
        if (hash >>> (hash & 0x1f) == 31) {
          mix -= (mix ^ acc) - (mix + mix);
        } else {
          // (hash | hash) ^ (hash & 0x3c4) is hash with the 0x3c4 bits cleared, which is then
          // added: 0x3c5 becomes 0x3c5 + 0x001 = 0x3c6.
          hash += (hash | hash) ^ hash & 0x3c4;
        }
      }

      // The unsigned shift by acc's low bits picks which two bits of hash choose the case.
      switch (hash >>> (acc & 0x1f) & 3) {
        case 0:
          mix -= (hash + mix) * 221;
          break;
        case 1:
          mix += c + mix;
          break;
        case 2:
          hash -= mix - c;
          break;
        case 3:
          mix += this.seed ^ mix;
          break;
        default:
          acc += hash + mix;
          break;
      }
    }
    return Integer.rotateLeft(acc, 28) + mix ^ hash;
  }

  // encodes each character into a printable character
  public String encodeChars(String input) {
    int state = seed;
    int gate = 829638577;
    int drift = Integer.reverseBytes(state) ^ 0x317347b1;
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      // state and seed stay fixed inside the loop, so all four passes take the same branch.
      for (int k = 0; k < 4; k++) {
        if (state + seed < 14) {
          drift += Integer.rotateRight(gate, seed & 0x1f) - (seed ^ state);
        } else {
          gate = (state + seed) * 299 ^ Integer.rotateRight(drift, seed & 0x1f);
        }
      }
      // The character enters here, scaled by state and subtracted with gate.
      gate = state * c - (gate + c);
      state = state - (gate * seed + (drift - state)) ^ (gate << (seed & 0x1f)) - (drift - seed);
      drift = drift + (state + gate ^ (drift + state) * 635) ^ state << (seed & 0x1f);
      // Six bits plus 32 give a character from ' ' (32) to '_' (95); the output has one character
      // per input character read.
      out.append((char) (((Integer.rotateLeft(gate, 7) + drift ^ state) & 0x3f) + 32));
    }

    return out.toString();
  }

  // rewrite map keys with prefix and a hex suffix from a second mixer
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int state = seed;
    int gate = 829638690;
    int guard = Integer.reverse(state) ^ 0x31734822;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();

      // state absorbs gate and guard before gate is advanced, so each entry's suffix depends on
      // the entries before it.
      state -= (state >>> (guard & 0x1f)) + (gate ^ guard);
      int step = gate + ((gate | seed) ^ gate & 0x295);
      gate = step - (((step | seed) ^ step & 0xdf) - (seed ^ guard));

      for (int k = 0; k < 4; k++) {
        // gate is fixed during the loop, so a guard above the threshold is squared repeatedly,
        // with wraparound.
        if (gate + guard <= 4) {
          guard ^= (gate ^ seed) - (seed + gate) * 473;
        } else {
          guard *= guard;
        }
      }

      int[] buf = {Integer.lowestOneBit(guard) ^ guard, hash * state, (guard + guard) * 217,
          Integer.rotateLeft(state, seed & 0x1f)};
      // Each pass overwrites state, so the state used below is the reversed last tap XORed with
      // gate.
      for (int k = 0; k < 4; k++) {
        state = Integer.reverse(buf[k]) ^ gate;
      }

      // As in prefixKeys, a repeated name overwrites the earlier entry, and the names depend on
      // the input map's iteration order.
      String name = head + key + Integer.toHexString(Integer.rotateLeft(gate, 8) ^ state ^ guard);
      out.put(name, String.valueOf(e.getValue()));
    }
    return out;
  }

  // running sums of packed per-element hashes
  public long[] runningSums(int[] values) {
    int state = seed;
    int gate = 829639109;
    int drift = Integer.bitCount(state) ^ 0x317349c5;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    // A long running total; additions past its range wrap silently.
    long total = 0L;

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      drift ^= gate;
      for (int k = 0; k < 4; k++) {
        // Each pass recomputes drift from gate, state and the old drift's highest bit.
        drift = Integer.rotateLeft(gate, state & 0x1f) - (Integer.highestOneBit(drift) ^ gate);
      }
      gate = ((drift | state) ^ drift & 0x157) - (gate ^ Integer.reverseBytes(drift));
      state ^= Integer.highestOneBit(seed) ^ gate;
      // gate * current wraps; for current 0 both sides are 0, so the if branch runs.
      if (gate * current >= current) {
        drift = (drift ^ (seed + drift ^ (Integer.bitCount(state) ^ state))) >>> (seed & 0x1f);
      } else {
        state ^= state - state ^ state + gate;
      }
      // Packs a 64-bit value as in longSequence and adds it to the total, so out[i] is the sum of
      // packed values 0..i: packed 5 then 7 give 5 and 12.
      total += (long) (Integer.rotateLeft(gate, 29) ^ state ^ drift) << 32 ^ gate & 0xffffffffL;
      out[i] = total;
    }

    return out;
  }

  // index of the last element whose hash equals the target, or -1
  public int findMatch(int[] values, int target) {
    // target seeds the state and is also the value compared against at the end.
    int mixed = seed ^ target;
    int rotor = 829638592;
    int drift = Integer.reverseBytes(mixed) ^ 0x317347c0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // Stays -1 for a null or empty array or when nothing matches.
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      mixed ^= (mixed >> (seed & 0x1f)) - ((rotor | current) ^ rotor & 0x132);
      drift -= rotor + mixed + rotor * current;
      int step = rotor + ((mixed | current) ^ mixed & 0x25e);

      // Subtraction binds tighter than &, so the case is the low two bits of step - current.
      switch (step - current & 3) {
        case 0:
          mixed -= Integer.rotateRight(drift, step & 0x1f);
          break;
        case 1:
          drift ^= mixed ^ step;
          break;
        case 2:
          mixed = drift ^ seed;
          break;
        case 3:
          mixed <<= seed & 0x1f;
          break;
        default:
          step ^= drift;
          break;
      }

      rotor = step ^ mixed * step;
      for (int k = 0; k < 2; k++) {
        rotor += mixed + drift;
        drift ^= (seed + mixed) * 371;
      }
      // No early exit, so a later match overwrites an earlier one and the last matching index
      // among the first 32 wins.
      if ((Integer.rotateLeft(rotor, 9) - drift ^ mixed) == target) {
        found = i;
      }
    }

    return found;
  }

  // split the reversed string into chunks
  public List<String> splitReversed(String input) {
    int state = seed;
    int gate = 829639173;
    int drift = Integer.reverse(state) ^ 0x31734a05;
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder seen = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      // Reads backwards like splitTokens, so chunks hold reversed text.
      char c = prep.charAt(cap - 1 - i);
      // Both shift distances are masked to five bits; the left shift's amount depends on drift and
      // state, not on the character.
      state -= (state >>> (c & 0x1f)) - (state << (drift + (drift - state) & 0x1f));
      drift = Integer.reverse(state) ^ state;
      gate ^= (drift + gate) * 217;
      for (int k = 0; k < 3; k++) {
        // drift changes inside the loop, so each of the three passes can take a different arm.
        drift ^= ((drift | k) ^ drift & 0x98) >= k ? seed + drift : (gate + gate) * 429 - (state + state);
      }
      seen.append(c);

      // A chunk closes only when bits 0 and 2 are both clear.
      if (((Integer.rotateLeft(gate, 7) - drift ^ state) & 5) == 0) {
        chunks.add(seen.toString());
        seen = new StringBuilder();
      }
    }

    if (seen.length() > 0) {
      chunks.add(seen.toString());
    }

    return chunks;
  }

  // gcd of two derived values, xored with a mixed hash
  public long gcdMix(int first, int second) {
    int mixed = first ^ second ^ seed;
    int drift = Integer.reverse(mixed) ^ 0x317349ef;
    int spread = ((Integer.reverse(mixed) ^ drift) + (0x317349ef ^ mixed) ^ first) - (mixed << (first & 0x1f));
    int offset = (spread * drift != 0 ? drift - spread * first : drift ^ drift << (spread & 0x1f))
        + ((mixed ^ spread) - seed * spread);
    // The long cast keeps Math.abs from overflowing on Integer.MIN_VALUE, and the added 1 to 256
    // keeps x and y at least 1.
    long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long y = Math.abs((long) second) + (spread & 0xff) + 1L;
    // Euclid's algorithm: for x 6 and y 12 it goes (12, 6) then (6, 0) and returns 6.
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix sets all 32
    // high bits of the result.
    return x ^ (mixed ^ Integer.rotateLeft(spread, 30) - offset);
  }

  // split the string into segments
  public List<String> splitSegments(String input) {
    int state = seed;
    int gate = 829639102;
    int drift = Integer.reverseBytes(state) ^ 0x317349be;
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder seen = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      for (int k = 0; k < 4; k++) {
        // drift changes inside the loop, so later passes can take a different branch.
        if (drift + seed >= k) {
          drift += gate >>> (seed & 0x1f);
        } else {
          // This clears the 0x32 bits of state.
          state = state & 0x32 ^ (state | state);
        }
      }
      int mix = state - (Integer.rotateLeft(gate, seed & 0x1f) ^ (drift ^ drift));

      switch (((drift | drift) ^ drift & 0x285) & 3) {
        case 0:
          drift -= Integer.rotateRight(gate, mix & 0x1f) - (drift ^ gate);
          break;
        case 1:
          drift = drift - gate + Integer.rotateRight(gate, gate & 0x1f);
          break;
        case 2:
          mix ^= drift * gate + (gate >> (drift & 0x1f));
          break;
        case 3:
          mix ^= (gate | gate) ^ gate & 0x88 ^ ((mix | drift) ^ mix & 0x10d);
          break;
        default:
          gate ^= gate - mix ^ (gate + gate) * 747;
          break;
      }

      // The character enters here through drift - c, after the switch has adjusted mix or drift.
      drift ^= (mix ^ Integer.bitCount(gate)) - (drift - c);
      state = Integer.rotateLeft(drift, gate & 0x1f);
      seen.append(c);

      // A segment closes when the low bit of the mix is clear.
      if (((Integer.rotateLeft(gate, 19) - drift ^ state) & 1) == 0) {
        chunks.add(seen.toString());
        seen = new StringBuilder();
      }
    }

    if (seen.length() > 0) {
      chunks.add(seen.toString());
    }

    return chunks;
  }

  // transforms each int of the array with a running state
  public int[] transformArray(int[] values) {
    int state = seed;
    int gate = 829639261;
    int drift = Integer.reverse(state) ^ 0x31734a5d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      // Parsed as (gate + state * current) ^ ((state | drift) ^ (state & 0x64)).
      int mix = gate + state * current ^ ((state | drift) ^ state & 0x64);
      // k takes the values 2, 1 and 0
      for (int k = 2; k >= 0; k--) {
        // k runs 2, 1, 0; only the else branch uses k, adding it to state.
        if (seed + mix > state) {
          drift -= mix - current;
        } else {
          state += mix + k;
        }
      }
      gate = mix ^ state - drift;

      // Cases 0 and 1 are listed, so a value of 2 or 3 goes to the default arm.
      switch (state - seed & 3) {
        case 0:
          state = Integer.rotateRight(state, state & 0x1f);
          break;
        case 1:
          state -= drift ^ drift;
          break;
        default:
          state = drift + state - (gate << (state & 0x1f));
          break;
      }

      out[i] = Integer.rotateLeft(gate, 3) + drift ^ state;
    }

    return out;
  }

  // map ints into 10 buckets
  public Map<Integer, List<Integer>> groupByTen(int[] values) {
    int state = seed;
    int gate = 829638476;
    int drift = Integer.reverse(state) ^ 0x3173474c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // A LinkedHashMap lists slots in the order they are first hit, unlike groupByDigit's sorted
    // map.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      switch ((gate ^ drift) & 3) {
        case 0:
          Integer.highestOneBit(drift);
          break;
        case 1:
          state -= (drift >> (seed & 0x1f)) - (state - seed);
          break;
        case 2:
          drift += drift + current;
          break;
        default:
          drift = Integer.rotateLeft(state, drift & 0x1f) + (state + drift);
          break;
      }
      int spread = (drift + current) * 845;
      state -= (Integer.bitCount(seed) ^ drift) - (spread ^ state);
      gate = spread ^ Integer.rotateLeft(spread, state & 0x1f) - (state - seed);
      drift = (drift - (state - spread + (drift + drift))) * seed;

      // The masked value modulo 10 picks slot 0..9.
      int slot = ((Integer.rotateLeft(gate, 9) ^ state ^ drift) & 0x7fffffff) % 10;
      List<Integer> bucket = groups.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        groups.put(slot, bucket);
      }
      // Stores the element XORed with the updated drift.
      bucket.add(current ^ drift);
    }

    return groups;
  }

  // hashes the output of a MixHasher further
  public int chainedHash(int value) {
    // A fresh MixHasher is made on every call; value reaches the rest of the method only through
    // its hashInt result.
    int scrambled = new MixHasher().hashInt(value);
    int mixed = seed ^ scrambled;
    int drift = Integer.reverseBytes(mixed) ^ 0x317347d0;
    int rotor = 829638608 - (mixed + mixed);
    int spread = drift - (Integer.bitCount(scrambled) ^ rotor);
    int acc = Integer.rotateRight(spread, mixed & 0x1f) ^ spread;
    for (int k = 0; k < 4; k++) {
      acc += acc + rotor;
      mixed += (rotor >>> (rotor & 0x1f)) + mixed * rotor;
    }
    for (int k = 0; k < 3; k++) {
      // An arithmetic shift of acc by seed's low bits; its low five bits then serve as the shift
      // and rotation amount.
      int shifted = acc >> (seed & 0x1f);
      int amount = shifted & 0x1f;
      acc = shifted << amount ^ Integer.rotateLeft(rotor, amount);
    }
    // Parsed as mixed ^ (rotateLeft(rotor, 13) - acc).
    return mixed ^ Integer.rotateLeft(rotor, 13) - acc;
  }

  // gcd of two derived values, xored with a folded hash
  public long gcdFold(int first, int second) {
    int mixed = first ^ second ^ seed;
    int drift = Integer.reverseBytes(mixed) ^ 0x31734a28;
    int spread = 829639208 - ((mixed + 829639208) * 645 + ((0x31734a28 | drift) ^ 0x220));
    int acc = mixed + (Integer.bitCount(mixed) ^ spread);
    for (int k = 0; k < 3; k++) {
      int step = acc + (Integer.rotateLeft(acc, acc & 0x1f) + (spread + spread));
      acc = step ^ Integer.rotateRight(step, drift & 0x1f);
    }
    for (int k = 0; k < 3; k++) {
      // acc and drift are fixed during this loop, so all three passes take the same branch.
      if (acc >>> (drift & 0x1f) != drift) {
        spread -= spread - first + ((spread | first) ^ spread & 0x10);
      } else {
        spread = spread & 0x34f ^ (spread | spread) ^ drift + acc;
      }
    }
    int total = acc + spread * first;
    int tail = drift + (Integer.rotateLeft(drift, seed & 0x1f) ^ (drift + seed) * 109);
    // As in gcdMix, x and y are at least 1 and computed in long, so the loop below ends with their
    // gcd.
    long x = Math.abs((long) first) + (total & 0xff) + 1L;
    long y = Math.abs((long) second) + (spread & 0xff) + 1L;
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended before the XOR with the gcd.
    return x ^ (total ^ Integer.rotateLeft(spread, 12) + tail);
  }

  // compute a digest over a small 2D int matrix
  public long digestMatrix(int[][] grid) {
    int state = seed;
    int gate = 829638443;
    int guard = Integer.reverse(state) ^ 0x3173472b;
    // At most 16 rows of at most 16 columns; a null grid skips the loops and packs the starting
    // values.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      // Null rows are skipped, and rows may have different lengths.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read right to left within the first cols entries.
        int val = grid[r][cols - 1 - c];
        state ^= guard - gate;
        // state - state is 0, so base is the negation of gate shifted right arithmetically.
        int base = state - state - (gate >> (seed & 0x1f));
        int spread = base >>> (base & 0x1f) ^ base + state;
        int mix = (Integer.reverseBytes(base) ^ spread) - (state + state) * 677;
        if (Integer.rotateLeft(spread, mix & 0x1f) != mix) {
          // The cell value enters only on this branch.
          guard = mix - val;
          state ^= spread >>> (seed & 0x1f);
        } else {
          guard = mix ^ (seed + state) * 309 - (mix ^ mix);
        }
        for (int k = 0; k < 3; k++) {
          // Three arithmetic shifts: with a shift of 5 a state of 65536 becomes 2, and a negative
          // state stays negative.
          state >>= seed & 0x1f;
        }
        gate = spread ^ (Integer.highestOneBit(spread) ^ spread) + spread * guard;
      }
    }

    // Packed like longSequence: the high half from rotated gate, state and guard, the low half
    // gate unsigned.
    return (long) (Integer.rotateLeft(gate, 9) ^ state ^ guard) << 32 ^ gate & 0xffffffffL;
  }

  // builds a series of up to 64 packed longs
  public List<Long> pairSequence(int steps) {
    int mixed = seed ^ steps;
    int rotor = 829639170;
    int drift = Integer.reverse(mixed) ^ 0x31734a02;
    List<Long> out = new ArrayList<Long>();
    int loops = Math.min(64, Math.max(0, steps));

    for (int i = 0; i < loops; i++) {
      // The rotation amount wraps every 32 steps, so step 33 rotates by 1.
      int shift = i & 0x1f;
      int step = drift + Integer.rotateRight(drift, shift);
      drift = step ^ step - seed - (rotor + rotor);

      // The arithmetic shift's low two bits pick the case.
      switch (rotor >> (drift & 0x1f) & 3) {
        case 0:
          drift += rotor;
          break;
        case 1:
          mixed += (mixed >> shift) - (mixed - mixed);
          break;
        case 2:
          rotor += ((mixed | mixed) ^ mixed & 0x3d0) - ((seed | drift) ^ drift & 0xc3);
          break;
        default:
          rotor -= mixed ^ mixed;
          break;
      }

      mixed ^= (drift + rotor) * 595 ^ ((rotor | i) ^ rotor & 0xd5);
      rotor ^= mixed ^ mixed;
      // Packed like longSequence, with the high half from rotated rotor, drift and mixed.
      out.add(Long.valueOf((long) (Integer.rotateLeft(rotor, 5) + drift ^ mixed) << 32 ^ rotor & 0xffffffffL));
    }

    return out;
  }

  // hash a string with an external seed and mix steps
  public int hashWithSeed(String text, int seed) {
    int state = seed ^ this.seed;
    int acc = 829638691;
    int guard = Integer.bitCount(state) ^ 0x31734823;
    String prep = text == null ? "" : text;
    int cap = Math.min(prep.length(), 64);

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      // A fresh array each character holds three values derived from guard, acc and state.
      int[] patches = new int[3];
      state ^= state >> (state & 0x1f);
      acc ^= (acc + this.seed) * 615;
      patches[0] = (guard + guard) * 325;
      patches[1] = acc - this.seed;
      patches[2] = Integer.rotateLeft(guard, state & 0x1f);
      for (int k = 0; k < 3; k++) {
        acc = acc - patches[k] - (Integer.reverse(state) ^ guard);
      }

      // The character enters only through highestOneBit, so every char from 64 to 127, including
      // all ASCII letters, contributes the same 64.
      guard += (Integer.highestOneBit(c) ^ guard) + (acc - state);
      for (int k = 0; k < 3; k++) {
        int twist = (guard | this.seed) ^ guard & 0x1d5;
        // Each pass rebuilds acc from guard and this.seed only, replacing its earlier value.
        acc = twist ^ (guard >>> (twist & 0x1f)) - ((this.seed | twist) ^ twist & 0xee);
      }
    }
    return Integer.rotateLeft(acc, 2) + guard ^ state;
  }

  // split into pieces based on a mask
  public String[] splitByMask(String s) {
    int state = seed;
    int gate = 829638736;
    int guard = Integer.reverseBytes(state) ^ 0x31734850;
    String prep = s == null ? "" : s;
    int cap = Math.min(prep.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder seen = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      state ^= Integer.rotateRight(guard, gate & 0x1f);
      gate -= (state | guard) ^ state & 0x23c;
      // state * gate wraps, so the comparison can go either way whatever the signs.
      if (state * gate < state) {
        state -= (guard << (c & 0x1f)) - (guard ^ gate);
      } else {
        guard -= Integer.rotateRight(state, seed & 0x1f);
      }

      guard += guard - guard;
      seen.append(c);

      // A piece closes only when the low three bits are all clear.
      if (((Integer.rotateLeft(gate, 23) ^ state ^ guard) & 7) == 0) {
        out.add(seen.toString());
        seen = new StringBuilder();
      }
    }

    if (seen.length() > 0) {
      out.add(seen.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  // map ints into 6 buckets
  public Map<Integer, List<Integer>> groupBySix(int[] values) {
    int state = seed;
    int gate = 829639056;
    int drift = Integer.bitCount(state) ^ 0x31734990;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      gate += state * current + (Integer.lowestOneBit(seed) ^ state);
      int spread = drift - ((gate | drift) ^ gate & 0x241 ^ (Integer.bitCount(current) ^ state));
      int offset = state - (state * gate ^ (Integer.highestOneBit(seed) ^ state));
      // The shift amount is the low five bits of a mix of spread, gate, offset and the element.
      drift = ((seed | gate) ^ gate & 0x2c3) + (gate << (spread - (spread * gate ^ (offset ^ current)) & 0x1f));

      // k takes the values 2 and 1
      for (int k = 2; k > 0; k--) {
        int shift = drift & 0x1f;
        // drift changes in the else branch, so the two passes (k 2 then 1) can differ.
        if (Integer.rotateRight(drift, shift) == k) {
          offset = (drift >> shift) + (seed + drift) * 133;
        } else {
          drift += offset * seed - (Integer.reverseBytes(seed) ^ gate);
        }
      }

      if ((drift + gate) * 723 != offset) {
        drift = Integer.highestOneBit(offset) ^ drift ^ drift;
        state = offset + (offset >>> (drift & 0x1f) ^ (Integer.reverse(current) ^ offset));
      } else {
        state = offset - (gate >>> (drift & 0x1f));
      }

      // The masked value modulo 6 picks slot 0..5.
      int slot = ((Integer.rotateLeft(gate, 22) - drift ^ state) & 0x7fffffff) % 6;
      List<Integer> bucket = groups.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        groups.put(slot, bucket);
      }
      // Stores the element XORed with the final drift.
      bucket.add(current ^ drift);
    }

    return groups;
  }

  // hash a string with a key
  public int hashText(String text, int key) {
    // key and seed start the hash; each character below updates mixed and drift.
    int mixed = key ^ seed;
    int drift = Integer.reverse(mixed) ^ 0x317347c3;
    String prep = text == null ? "" : text;
    int cap = Math.min(prep.length(), 64);

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      // Parsed as mixed ^ ((bitCount(c) ^ mixed) - rotateLeft(829638595, drift & 0x1f)).
      int step = mixed ^ (Integer.bitCount(c) ^ mixed) - Integer.rotateLeft(829638595, drift & 0x1f);
      int spread = drift ^ (drift + c) * 555;

      // Cases 0 and 1 are listed, so 2 and 3 fall to the default arm.
      switch ((Integer.bitCount(829638595) ^ step) & 3) {
        case 0:
          step ^= Integer.rotateLeft(step, seed & 0x1f);
          break;
        case 1:
          spread ^= (0x317347c3 ^ spread) - (829638595 - seed);
          break;
        default:
          step -= (step | c) ^ step & 0x60;
          break;
      }

      int scaled = (step + c) * 241;
      drift = spread ^ scaled + (step ^ seed);
      mixed = step ^ (Integer.reverseBytes(seed) ^ step) - (drift - c);
    }
    return Integer.rotateLeft(829638595, 13) + drift ^ mixed;
  }

  // blend two ints into a hash value
  public int blend(int first, int second) {
    int mixed = second ^ first ^ seed;
    int rotor = 829638548;
    int drift = Integer.reverse(mixed) ^ 0x31734794;
    int acc = mixed - (mixed + first) * 465;
    for (int k = 0; k < 3; k++) {
      // acc and drift update each other, so each pass depends on the previous one.
      acc -= (acc + drift) * 739;
      drift += (acc | drift) ^ acc & 0xf7;
    }
    for (int k = 0; k < 4; k++) {
      // rotor roughly doubles per pass, plus seed and drift - first, with wraparound.
      rotor += rotor + seed + (drift - first);
      drift ^= acc - seed ^ ((acc | drift) ^ acc & 0x246);
    }
    return (drift << (acc & 0x1f) ^ (acc ^ Integer.reverseBytes(rotor)) ^ drift) - (drift - rotor)
        ^ Integer.rotateLeft(rotor, 11) - drift;
  }

  // histogram of 7 bins over the characters
  public int[] charBins(String input) {
    int state = seed;
    int gate = 829638697;
    int drift = Integer.reverse(state) ^ 0x31734829;
    String prep = input == null ? "" : input;
    int cap = Math.min(prep.length(), 64);
    int[] bins = new int[7];

    for (int i = 0; i < cap; i++) {
      char c = prep.charAt(i);
      // Shift binds tighter than ^, so this is state ^ bitCount(c) ^ (gate >>> (drift & 0x1f)).
      int step = state ^ Integer.bitCount(c) ^ gate >>> (drift & 0x1f);

      switch (drift * seed & 3) {
        case 0:
          step -= seed + drift - Integer.rotateLeft(drift, gate & 0x1f);
          break;
        case 1:
          step = (drift >> (c & 0x1f)) - (step ^ gate);
          break;
        case 2:
          drift ^= gate ^ gate ^ (Integer.bitCount(gate) ^ drift);
          break;
        case 3:
          gate -= (Integer.lowestOneBit(drift) ^ gate) + ((seed | drift) ^ drift & 0x1a5);
          break;
        default:
          step ^= Integer.reverseBytes(c) ^ step;
          break;
      }

      int rotated = Integer.rotateLeft(step, gate & 0x1f);
      state = step + (gate ^ seed ^ rotated);
      gate = (state + drift) * 623 + (drift - c);
      int spread = drift ^ ((c | drift) ^ drift & 0x1af ^ gate << (c & 0x1f));
      drift = spread ^ Integer.rotateRight(state, spread & 0x1f) + (Integer.lowestOneBit(state) ^ state);

      // The masked value modulo 7 picks the bin, and each character adds 1 to 4.
      bins[((Integer.rotateLeft(gate, 5) - drift ^ state) & 0x7fffffff) % 7] += (drift & 3) + 1;
    }

    return bins;
  }

  // scales each double by a hash-derived factor
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int gate = 829639145;
    int drift = Integer.reverse(state) ^ 0x317349e9;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(values[i]);
      // state ^ drift ^ state cancels to drift, so state takes drift's value.
      state ^= drift ^ state;
      int spread = (seed | drift) ^ drift & 0xca;
      int shift = state & 0x1f;
      int step = spread + (gate >> shift);
      gate = step - (Integer.bitCount(step) ^ drift);
      // The doubled and scaled gate wraps, so the comparison with 26 can go either way for large
      // values.
      if ((gate + gate) * 439 > 26) {
        gate = Integer.rotateLeft(state, shift);
        drift = state - gate;
      } else {
        drift ^= (state + gate) * 11;
      }
      for (int k = 0; k < 4; k++) {
        // gate and state change inside the loop, so each pass can take a different branch.
        if (Integer.rotateLeft(gate, state & 0x1f) == k) {
          state ^= (Integer.lowestOneBit(drift) ^ gate) + (Integer.reverseBytes(seed) ^ gate);
        } else {
          state += state * gate;
        }
      }
      // The factor is 1..128 and the divisor |drift| + 1 is at least 1. For 2.0, a masked value of
      // 3 and drift -1 the result is 2.0 × 4 / 2 = 4.0; NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(gate, 11) + drift ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) drift) + 1.0);
    }

    return out;
  }

  // hashes the array, then insertion-sorts the result
  public int[] sortedHash(int[] values, boolean descending) {
    int gate = 829638530;
    int drift = Integer.bitCount(seed) ^ 0x31734782;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int current = values[i];
      gate += (gate | seed) ^ gate & 0x14a;
      int spread = (gate ^ current) - ((seed | gate) ^ gate & 0x10c);
      // The masked form of gate combined with drift must equal drift exactly for the if branch to
      // run.
      if (((gate | drift) ^ gate & 0x1cf) == drift) {
        drift -= gate;
        spread = gate - current;
      } else {
        gate -= gate ^ gate ^ (drift + gate) * 309;
      }
      for (int k = 0; k < 2; k++) {
        drift ^= drift - gate - (seed ^ spread);
        spread -= gate - spread;
      }
      out[i] = Integer.rotateLeft(gate, 16) - drift ^ spread;
    }

    // Insertion sort: each key shifts larger (or smaller when descending) values right. [3, 1, 2]
    // becomes [1, 3, 2] and then [1, 2, 3], and equal values keep their order.
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  // mixes each byte with a key
  public byte[] mixBytes(byte[] data, int key) {
    // key and seed start the mix; the later updates of rotor and mixed carry each byte's effect
    // forward.
    int mixed = key ^ seed;
    int rotor = 829638926;
    int drift = Integer.reverse(mixed) ^ 0x3173490e;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];

    for (int i = 0; i < limit; i++) {
      byte current = data[i];
      int[] taps = new int[4];
      drift ^= seed ^ mixed;
      taps[0] = mixed * rotor;
      taps[1] = Integer.reverseBytes(drift) ^ rotor;
      taps[2] = drift * drift;
      taps[3] = (seed | drift) ^ drift & 0x215;
      // Each tap in turn lowers rotor, so all four affect it.
      for (int k = 0; k < 4; k++) {
        rotor -= mixed + mixed - ((taps[k] | drift) ^ drift & 0x12d);
      }
      // k takes the values 2, 1 and 0
      for (int k = 2; k >= 0; k--) {
        mixed = mixed - (Integer.rotateLeft(rotor, drift & 0x1f) ^ (Integer.reverse(drift) ^ drift)) ^ rotor - k;
      }
      int sum = drift + mixed;
      // The byte is sign-extended when added, so 0xFF counts as -1, not 255.
      rotor = drift + current + sum;
      mixed += drift - current - sum;
      // The cast keeps only the low 8 bits, so a mix of 0x1FF yields -1.
      out[i] = (byte) (Integer.rotateLeft(rotor, 1) ^ mixed ^ drift);
    }

    return out;
  }

}
