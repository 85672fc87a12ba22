/*
 * Turns ints, longs, bytes, doubles, strings, string arrays, string maps and int matrices into
 * mixed numbers, split pieces, weighted histograms and keyed counts. Each method keeps its own
 * local registers, mostly state, acc and mix, seeded from the public seed field and a fixed
 * constant, and folds every input element through them in turn. No method writes either field, so
 * calls can come in any order, and apart from hashInt, which goes through HashMixer6, equal seeds
 * and inputs give equal results. Inputs are capped before mixing: arrays at 32 elements, strings
 * at 64 characters and matrices at 16 by 16, with null treated as empty. Many methods pack a final
 * register pair into a long, and the string splitters cut wherever chosen bits of the running
 * registers are zero.
 */
package app.hash121;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash64.HashMixer6;

/**
 * Hash, mixing and transformation utilities driven by a seed.
 * Array inputs are capped at 32 elements, strings at 64 characters and matrices at 16 by 16.
 */
public final class HashMixer3 {
    public final long stamp;
    /**
     * Public and mutable. Every method reads it when called and none writes it, so assigning a new
     * seed between calls changes all later results while leaving earlier outputs as they were.
     */
    public int seed = 167852;

    public HashMixer3() {
        stamp = 363033281L;
    }

    /**
     * Mixes each int of the array into a new int.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033717;
        int acc = folded ^ 0x15a37475;
        // Null gives an empty result. Longer arrays are cut to their first 32 elements, so a
        // 40-element input yields 32 outputs and elements 32 to 39 never affect anything.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // base is rebuilt for each element from registers that carry over from earlier
            // elements, so each output depends on every earlier element as well as on its own.
            int base = state - (Integer.rotateRight(mix, acc & 0x1f) ^ acc - state);
            // Runs twice, with round 1 and then 0, so mix is compared against itself shifted right
            // by 1 and then by 0. Each branch rewrites either mix or acc, and both feed step and
            // the output.
            for (int round = 1; round >= 0; round--) {
                if (mix >>> (round & 0x1f) == base) {
                    mix ^= mix * acc;
                } else {
                    acc = mix - acc;
                }
            }
            int step = base ^ (acc ^ mix) - (acc - base);
            // value enters the registers only here. Multiplication by 115 wraps in two's
            // complement on overflow, as all int arithmetic in this class does, and the new state
            // then feeds the next element's base.
            state = step + ((value + step) * 115 ^ Integer.rotateRight(acc, step & 0x1f));
            out[idx] = Integer.rotateLeft(state, 6) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Transforms bytes using the seed and a key.
     */
    public byte[] transformBytes(byte[] data, int key) {
        // key and seed start the mixing only through their XOR, but seed also enters again inside
        // the loop through step and the case 0 rotation.
        int mixed = key ^ seed;
        int folded = Integer.reverse(mixed);
        int state = 363034194;
        int acc = folded ^ 0x15a37652;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int step = mixed + (((mixed | state) ^ mixed & 0x399) - ((seed | mixed) ^ mixed & 0xb5));
            // The low two bits of highestOneBit(acc) ^ state pick the case. For example acc = 8
            // and state = 5 give (8 ^ 5) & 3 = 13 & 3 = 1, so step gains (state + acc) * 255.
            switch ((Integer.highestOneBit(acc) ^ state) & 3) {
                case 0:
                    acc = Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 1:
                    step += (state + acc) * 255;
                    break;
                case 2:
                    step ^= (step + step) * 677 + (step ^ value);
                    break;
                case 3:
                    step ^= step * step;
                    break;
                default:
                    Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            // A rotation by 0 leaves step unchanged, so only the shift-1 round can update acc. It
            // does so unless step is 0 or -1, the only ints that a one-bit rotation leaves as they
            // are.
            for (int round = 1; round >= 0; round--) {
                int shift = round & 0x1f;
                if (Integer.rotateRight(step, shift) != step) {
                    acc = Integer.rotateLeft(acc, shift) + seed * step;
                }
            }
            state = step - acc;
            mixed = step ^ (Integer.highestOneBit(step) ^ step ^ state << (state & 0x1f));
            // value is the signed byte widened to int, so input 0xFF enters as -1 here and in case
            // 2 above.
            int diff = acc - (value + state);
            acc = diff + (mixed - state + diff * mixed);
            // + binds tighter than ^, so the sum is taken before the XOR with mixed, and the cast
            // keeps only the low 8 bits of the result.
            out[idx] = (byte) (Integer.rotateLeft(state, 31) + acc ^ mixed);
        }
        return out;
    }

    /**
     * Combines two ints into a 64-bit value folded with the gcd of derived offsets.
     */
    public long combineLongs(int first, int second) {
        // first and second enter symmetrically here, but each is also used on its own in the gcd
        // offsets below, so swapping them can change the result.
        int mixed = first ^ second ^ seed;
        int folded = Integer.reverse(mixed);
        int state = 363033380;
        int acc = folded ^ 0x15a37324;
        int base = mixed ^ mixed + acc + (mixed << 4);
        int mix = seed;
        int shift = base & 0x1f;
        // Both shifts of the constant use base & 0x1f, a distance from 0 to 31, so neither shift
        // is silently reduced by Java's own masking.
        int upper = acc + (acc + mix + (363033380 >>> shift));
        int lower = Integer.rotateLeft(base, mix & 0x1f) + (363033380 << shift);
        int tail = upper - (lower << (upper & 0x1f));
        // tail is fixed inside the loop, so state gains the same amount, reverse(tail) ^ tail,
        // three times, while lower is rebuilt from its own value each round.
        for (int round = 0; round < 3; round++) {
            state += Integer.reverse(tail) ^ tail;
            lower ^= ((lower | lower) ^ lower & 0xc9) + (seed + lower);
        }
        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative. Adding a byte of lower and then 1 makes x at least 1, so the gcd loop
        // never divides by zero.
        long x = Math.abs((long) first) + (lower & 0xff) + 1L;
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // greatest common divisor of both offsets
        while (y != 0L) {
            // Euclid's loop ends because the remainder y shrinks each step while staying
            // nonnegative. Both offsets start at 1 or more, so the gcd left in x is at least 1.
            // Example: x = 10 and y = 6 give 10 % 6 = 4, then 6 % 4 = 2, then 4 % 2 = 0, leaving x
            // = 2.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // + binds before ^, so this reads lower ^ (rotateLeft(state, 11) + tail). That int is
        // sign-extended to long before the XOR, so a negative value flips all 32 high bits of the
        // gcd.
        return x ^ (lower ^ Integer.rotateLeft(state, 11) + tail);
    }

    /**
     * Produces up to 64 mixed longs for the given count.
     */
    public List<Long> expandLongs(int count) {
        // count enters the mixing before any capping, so counts of 64 and 100 both give 64
        // elements but with different values.
        int mixed = seed ^ count;
        int folded = Integer.reverseBytes(mixed);
        int state = 363034057;
        int acc = folded ^ 0x15a375c9;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and counts above 64 are capped at 64.
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // pos counts down from len - 1 to 0, so the first element is mixed with the highest
            // position and the last element with position 0.
            int pos = len - 1 - idx;
            int step = (mixed + acc) * 967;
            // The low two bits of state, rotated right by pos, choose the branch; values 2 and 3
            // both take the default.
            switch (Integer.rotateRight(state, pos & 0x1f) & 3) {
                case 0:
                    state = (step | pos) ^ step & 0x199;
                    break;
                case 1:
                    acc -= Integer.rotateLeft(state, acc & 0x1f) + ((seed | acc) ^ acc & 0x41);
                    break;
                default:
                    acc += ((state | step) ^ state & 0x138) + (acc - pos);
                    break;
            }
            mixed = step - ((Integer.reverseBytes(acc) ^ step) - (acc + acc));
            state = state + pos + (Integer.bitCount(seed) ^ mixed);
            // Packs two ints into one long. The cast and << 32 put the rotated mix in the high
            // word, and state & 0xffffffffL zero-extends state into the low word so a negative
            // state cannot set high bits; state = -1 contributes exactly 0x00000000ffffffff.
            out.add((long) (Integer.rotateLeft(state, 16) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces up to 64 mixed longs for the given count.
     */
    public List<Long> spreadLongs(int count) {
        int mixed = seed ^ count;
        // bitCount folds mixed to a number from 0 to 32 before the constant XOR, so different seed
        // and count pairs with the same popcount start acc at the same value.
        int folded = Integer.bitCount(mixed);
        int state = 363033340;
        int acc = folded ^ 0x15a372fc;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int pos = len - 1 - idx;
            acc -= ((acc | acc) ^ acc & 0xdc) + (mixed ^ mixed);
            // Three rounds, each either adding a term built from the reversed pos to state or
            // resetting state to 2 * acc. The test is a signed comparison, and acc + state can
            // wrap to a negative value on overflow.
            for (int round = 0; round < 3; round++) {
                if (acc + state > mixed) {
                    state += Integer.reverse(pos) ^ state ^ mixed - seed;
                } else {
                    state = acc + acc;
                }
            }
            int[] parts = new int[3];
            int base = (Integer.lowestOneBit(acc) ^ acc) + mixed * mixed;
            int current = seed;
            mixed = base + (state + current);
            parts[0] = Integer.reverse(current) ^ acc;
            parts[1] = (pos + state) * 785;
            parts[2] = mixed - seed;
            for (int part = 0; part < 3; part++) {
                mixed = (parts[part] | state) ^ state & 0x193;
            }
            // Same high and low word packing as expandLongs, with state rotated by 17 in the high
            // word.
            out.add((long) (Integer.rotateLeft(state, 17) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the trimmed strings, each key suffixed with a small hex digest.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363034098;
        int acc = folded ^ 0x15a375f2;
        // A null array gives an empty map, and only the first 32 strings are counted.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            // A null element hashes as 0 and gives the empty string as the base of its key.
            int hash = str == null ? 0 : str.hashCode();
            int shift = hash & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 4; round++) {
                mix -= (acc | state) ^ acc & 0x1a0;
            }
            int step = mix + (acc - hash);
            // The low two bits of state, rotated right by step's low five bits, choose how acc,
            // state or step is disturbed before the suffix is computed.
            switch (Integer.rotateRight(state, step & 0x1f) & 3) {
                case 0:
                    state -= (acc >>> (state & 0x1f)) + (hash + step) * 123;
                    break;
                case 1:
                    acc += (hash + step) * 777 ^ Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 2:
                    acc ^= acc >> shift;
                    break;
                default:
                    step ^= acc >> (state & 0x1f);
                    break;
            }
            acc ^= Integer.rotateRight(step, step & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
            mix = step - (step - step - Integer.rotateLeft(acc, state & 0x1f));
            // The suffix is the low five bits of the mixer in hex, "0" to "1f", appended straight
            // after the trimmed string. It comes from the running registers, so equal strings at
            // different positions can get different keys, and distinct strings can meet: "a1" with
            // suffix "f" and "a" with suffix "1f" both give "a1f".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) - acc ^ mix) & 0x1f);
            // A new key starts at 1 and an existing one is incremented. LinkedHashMap keeps keys
            // in first-seen order, and putting an existing key again does not move it.
            Integer current = out.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Splits the string into pieces at mixer-chosen positions.
     */
    public String[] splitWords(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033628;
        int acc = folded ^ 0x15a3741c;
        // Null text is treated as empty, which gives an empty array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read; the rest of a longer string neither appears in a
        // piece nor affects the cuts.
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The low two bits of mix, rotated left by acc's low five bits, choose which register
            // the character disturbs.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    mix ^= mix + ch;
                    break;
                case 1:
                    state ^= Integer.rotateRight(mix, mix & 0x1f) ^ mix + state;
                    break;
                case 2:
                    acc ^= seed + acc;
                    break;
                default:
                    acc += Integer.lowestOneBit(ch) ^ mix;
                    break;
            }
            int step = state ^ (mix ^ acc);
            // Both rounds set acc to seed * mix, so acc leaves the loop as that product, while
            // step is shifted left by its own low five bits each round.
            for (int round = 0; round < 2; round++) {
                acc = seed * mix;
                step <<= step & 0x1f;
            }
            acc ^= (Integer.reverse(step) ^ acc) - (acc + ch);
            state = step ^ (acc ^ ch) + ((step | mix) ^ step & 0x1c5);
            // The character is appended before the cut test, so every piece holds at least one
            // character, and the pieces joined in order give back the first 64 characters.
            part.append(ch);
            // A piece closes when bit 0 of the final mixer value is 0. For example a value of 6
            // (binary 110) closes the piece after this character, while 7 keeps it open.
            if (((Integer.rotateLeft(state, 29) + acc ^ mix) & 1) == 0) {
                words.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed. It is skipped when the last character
        // already closed one, so no empty string is ever added.
        if (part.length() > 0) {
            words.add(part.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Scales each double by a mixer-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033846;
        int acc = folded ^ 0x15a374f6;
        // Null gives an empty array, and only the first 32 values are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int sum = acc + mix;
            int step = state + (sum * 481 ^ ((seed | acc) ^ acc & 0x35b));
            int shift = acc & 0x1f;
            state = step + (Integer.rotateLeft(mix, shift) ^ sum);
            int tail = Integer.rotateLeft(acc, shift) - ((acc | state) ^ acc & 0x364);
            for (int round = 0; round < 4; round++) {
                int zero = tail ^ tail;
                if (zero > tail) {
                    acc ^= state - state;
                } else {
                    tail ^= acc + acc + zero;
                }
            }
            mix = tail + (tail >>> (seed & 0x1f));
            // The factor is ((x & 0x7f) + 1) / (|acc| + 1). The numerator is 1 to 128 and the
            // denominator at least 1, so the factor is positive and at most 128: signs are kept,
            // |out| is at most 128 times |in|, NaN stays NaN and infinities stay infinite. Taking
            // abs after converting acc to double avoids the overflow of
            // Math.abs(Integer.MIN_VALUE). Example: x & 0x7f = 3 and acc = -1 give 4.0 / 2.0 =
            // 2.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the string into tokens at mixer-chosen positions.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363034233;
        int acc = folded ^ 0x15a37679;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Rotation and shift distances in this class are masked with 0x1f to 0 to 31;
            // rotations repeat every 32 bits, and Java masks int shift distances the same way.
            int step = state + (Integer.rotateLeft(state, ch & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f));
            int flipped = Integer.reverse(acc) ^ step;
            int blend = acc ^ (flipped ^ ((step | seed) ^ step & 0x328));
            int spread = blend ^ (mix * mix ^ blend >> (seed & 0x1f));
            int low = step ^ Integer.lowestOneBit(ch);
            state = low ^ (mix ^ seed);
            acc = spread + ((seed + state) * 803 - ((spread | state) ^ spread & 0x122));
            for (int round = 0; round < 3; round++) {
                state += Integer.reverse(acc) ^ acc;
                acc ^= Integer.rotateRight(state, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ mix);
            }
            sb.append(ch);
            // Only bit 2 (mask 4) of the mixer decides the cut, so a value of 3 closes the token
            // and a value of 4 keeps it open.
            if (((Integer.rotateLeft(state, 2) + acc ^ mix) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final unclosed token only when it is non-empty.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Running XOR digest of the ints; each element holds the digest so far.
     */
    public long[] streamLongs(int[] values) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033765;
        int acc = folded ^ 0x15a374a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // digest starts at 0 and is never reset, so out[i] is the XOR of the packed words of
        // elements 0 to i: words w0 and w1 give out[0] = w0 and out[1] = w0 ^ w1.
        long digest = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = mix + (state << (mix & 0x1f)) ^ ((acc | value) ^ acc & 0x2b1 ^ acc - seed);
            int shift = value & 0x1f;
            int tail = base - (acc + state - (base << shift));
            // state + 1 < state holds only when state is Integer.MAX_VALUE, which wraps to
            // MIN_VALUE, and state + 0 < state never holds, so tail normally takes the rotation
            // branch in both rounds.
            for (int round = 1; round >= 0; round--) {
                if (state + round < state) {
                    tail ^= (state + value) * 887 ^ state >> shift;
                } else {
                    tail += Integer.rotateRight(acc, tail & 0x1f) - (tail & 0x2de ^ (tail | tail));
                }
            }
            state -= Integer.reverse(state) ^ state ^ value;
            mix = acc ^ state;
            // The high word is rotateLeft(state, 20) + acc ^ mix and the low word is state
            // zero-extended, as in expandLongs.
            digest ^= (long) (Integer.rotateLeft(state, 20) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = digest;
        }
        return out;
    }

    /**
     * Counts the trimmed strings, each key suffixed with a small hex digest.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033897;
        int acc = folded ^ 0x15a37529;
        // A null array gives an empty map; at most the first 32 strings are tallied.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash = str == null ? 0 : str.hashCode();
            int shift = acc & 0x1f;
            int spread = mix ^ mix << shift;
            int next = state - (acc - acc - (seed + state));
            mix = spread + ((acc >>> shift) - acc * next);
            state = next ^ (Integer.reverse(next) ^ next);
            // Signed comparison of highestOneBit(seed) ^ mix against mix. With seed = 0,
            // highestOneBit gives 0, the test is always true and state is rebuilt from hash on
            // every element.
            if ((Integer.highestOneBit(seed) ^ mix) >= mix) {
                state = (mix >> (hash & 0x1f)) - (mix - seed);
            } else {
                mix ^= state - seed;
            }
            // Same key form as countStrings: trimmed text, with null as empty, plus the low five
            // bits of the mixer in hex, here rotated by 19.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) ^ mix ^ acc) & 0x1f);
            // The count starts at 1 and is incremented when the key repeats; insertion order is
            // the first occurrence of each key.
            Integer current = out.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Hashes the string, read backwards, together with a salt.
     */
    public int saltedSum(String text, int salt) {
        int mixed = salt ^ seed;
        int folded = Integer.reverseBytes(mixed);
        int state = 363033965;
        int acc = folded ^ 0x15a3756d;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so a 70-character string is hashed from index 63
        // down to 0 and characters 64 to 69 never matter.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Three rounds fold acc and seed into mixed, and each round adds to state its own
            // value with the highest set bit cleared.
            for (int round = 0; round < 3; round++) {
                mixed ^= (mixed + acc) * 693 ^ acc - seed;
                state += Integer.highestOneBit(state) ^ state;
            }
            mixed = (mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f)) + ch;
            // ch * mixed ties acc to each character, and acc and mixed carry over, so earlier
            // characters in the backwards reading shape later steps.
            acc ^= (state ^ state) + ch * mixed;
            state = (mixed | acc) ^ mixed & 0x9f;
        }
        // The result combines all three registers, with state rotated left by 10.
        return Integer.rotateLeft(state, 10) ^ mixed ^ acc;
    }

    /**
     * Mixes bytes using the seed and a key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int folded = Integer.reverse(key ^ seed);
        int state = 363033948;
        int acc = folded ^ 0x15a3755c;
        // Null data gives an empty array, and bytes past index 31 are ignored.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // value is the signed byte, so input bytes 0x80 to 0xFF enter as -128 to -1.
            int step = Integer.rotateLeft(acc, seed & 0x1f) + (acc - value);
            int next;
            // Signed comparison of reverse(acc) ^ state with step decides which formula builds
            // next.
            if ((Integer.reverse(acc) ^ state) <= step) {
                next = state ^ step * acc - (state + state);
            } else {
                next = state - (Integer.reverse(seed) ^ step ^ acc << (state & 0x1f));
            }
            acc = step >>> (acc & 0x1f) ^ step << (next & 0x1f);
            state = next ^ acc * step;
            // value * step ties each output byte to its input, while acc and state carry earlier
            // bytes forward; the cast keeps the low 8 bits.
            out[idx] = (byte) (value * step ^ (acc ^ step) ^ step ^ Integer.rotateLeft(state, 16) - acc);
        }
        return out;
    }

    /**
     * Scales each double by a factor derived from its bits.
     */
    public double[] blendDoubles(double[] values) {
        int folded = Integer.reverseBytes(seed);
        int state = 363033411;
        int acc = folded ^ 0x15a37343;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, the lower mantissa bits.
            // Values such as 1.0, whose low word is zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int swapped = Integer.reverseBytes(state) ^ state;
            int mix = seed;
            int step = state + ((state ^ mix) - (mix + state) * 115);
            int weight = swapped + acc * acc;
            state = step - (Integer.highestOneBit(bits) ^ step);
            // acc is rebuilt from bits for each element, so only state and weight carry
            // information from one element to the next.
            acc = bits * state;
            for (int round = 0; round < 4; round++) {
                acc ^= state * acc;
            }
            // Same factor form as scaleDoubles: 1 to 128 over |acc| + 1, always positive, so each
            // output keeps its input's sign and |out| is at most 128 times |in|.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 19) + acc ^ weight) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the string into segments at mixer-chosen positions.
     */
    public List<String> splitSegments(String text) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033285;
        int acc = folded ^ 0x15a372c5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int step = mix + (acc + ch) * 399;
            int base = state ^ (Integer.reverseBytes(acc) ^ acc) - Integer.rotateLeft(acc, ch & 0x1f);
            state = base - step * base;
            acc ^= acc * state ^ state - seed;
            // The first branch runs unless step ^ acc is exactly 28.
            if ((step ^ acc) != 28) {
                acc += Integer.lowestOneBit(seed) ^ step;
                state += (seed + state) * 543;
            } else {
                step ^= ((step | state) ^ step & 0x233) + Integer.rotateRight(state, state & 0x1f);
            }
            // Four rounds with round from 4 down to 1, each multiplying state by the character and
            // folding the round number into step.
            for (int round = 4; round > 0; round--) {
                int next = step - state * ch;
                step = next - ((next ^ round) - (state + round));
            }
            mix = step - (step ^ state ^ acc - state);
            part.append(ch);
            // Cuts when bit 2 of the mixer is 0. The returned list is a new ArrayList whose pieces
            // join back to the first 64 characters.
            if (((Integer.rotateLeft(state, 7) - acc ^ mix) & 4) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Spreads the characters, read backwards, over 14 weighted buckets.
     */
    public int[] histogramChars(String text) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Fourteen bins; characters past index 63 are ignored, and empty or null text leaves all
        // bins at 0.
        int[] bins = new int[14];
        int state = 363033526;
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept characters from last to first, so "abc" is processed as c, b, a.
            char ch = text.charAt(len - 1 - idx);
            int zero = mix - mix;
            int shift = mix & 0x1f;
            int step = zero + (Integer.rotateLeft(zero, shift) - (mix - seed));
            // The char is compared as its UTF-16 code, so 'A' matches only a value of 65.
            if ((Integer.highestOneBit(state) ^ step) == ch) {
                state -= (state << shift) + (mix + step);
                mix = ch + state + (state + step) * 893;
            } else {
                step = (step << shift) + mix * mix;
            }
            int spread = step >> (seed & 0x1f) ^ step ^ ch;
            // Masking with 0x7fffffff clears the sign bit so that % 14 gives an index from 0 to 13
            // instead of a negative remainder. Each character adds 1 to 4 from spread's low two
            // bits, so the bins sum to between len and 4 * len, for example 3 to 12 for "abc".
            bins[((Integer.rotateLeft(state, 27) - spread ^ mix) & 0x7fffffff) % 14] += (spread & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies the map with each key prefixed and suffixed with a hex digest.
     */
    public Map<String, String> prefixMapValues(Map<String, String> entries, String prefix) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033408;
        int acc = folded ^ 0x15a37340;
        // Null entries return an empty map before any mixing, and a null prefix is treated as
        // empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String name = String.valueOf(entry.getKey());
            state -= seed * state + Integer.rotateRight(state, state & 0x1f);
            int step = mix ^ (acc >>> (state & 0x1f)) - (Integer.reverseBytes(acc) ^ state);
            mix = step - (state ^ state ^ (Integer.reverse(step) ^ state));
            for (int round = 0; round < 2; round++) {
                mix <<= mix & 0x1f;
                state += (Integer.lowestOneBit(state) ^ mix) - (Integer.lowestOneBit(acc) ^ acc);
            }
            for (int round = 0; round < 3; round++) {
                state += (state | state) ^ state & 0x324;
            }
            // The full int is printed in hex without masking, 1 to 8 digits, with negatives as 8
            // digits, so -1 becomes "ffffffff". If two entries build the same key, the later value
            // replaces the earlier one but keeps its first position; output order follows the
            // input map's iteration order.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 17) + acc ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds a matrix into a 64-bit value.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033616;
        int acc = folded ^ 0x15a37410;
        // A null matrix gives 0 rows, rows past 16 are ignored, and each row is cut to its first
        // 16 columns, so jagged rows are accepted.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the registers, so it hashes like an empty row
            // or an absent one.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int mask = (seed | state) ^ state & 0x3dc;
                    int step = mask ^ acc - mask - (acc >> (mask & 0x1f));
                    state = step - state ^ Integer.rotateLeft(acc, step & 0x1f);
                    int sum = step + state;
                    int next = sum + (sum - value);
                    // The shift binds before &, so the case is (acc >> (next & 0x1f)) & 3.
                    switch (acc >> (next & 0x1f) & 3) {
                        case 0:
                            next -= (acc | next) ^ acc & 0x25e;
                            break;
                        case 1:
                            acc += (value + next) * 601 ^ (next + acc) * 895;
                            break;
                        case 2:
                            state -= acc + state - (acc ^ next);
                            break;
                        case 3:
                            acc = acc + next - Integer.rotateLeft(next, value & 0x1f);
                            break;
                        default:
                            state -= (acc ^ state) - (Integer.lowestOneBit(value) ^ next);
                            break;
                    }
                    mix = next >>> (seed & 0x1f) ^ next;
                }
            }
        }
        // High word rotateLeft(state, 20) - acc ^ mix, low word state zero-extended; an empty
        // matrix returns a value that depends only on seed.
        return (long) (Integer.rotateLeft(state, 20) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int saltInt(int value) {
        int mixed = seed ^ value;
        int base = Integer.bitCount(mixed) ^ 0x15a37564;
        int state = 363033956 + (mixed + value);
        int mix = seed;
        int step = base - mix + (mixed + mixed);
        int acc = (step >>> (mix & 0x1f)) - step * step;
        int product = value * acc;
        // The loop body runs exactly once, with round = 0.
        for (int round = 0; round >= 0; round--) {
            acc -= (state + product) * 747;
            // With round = 0 this leaves state equal to -product, whatever state held before.
            state -= state - round + (product + round);
        }
        // Combines product, acc and state rotated left by 11 into the result.
        return product ^ Integer.rotateLeft(state, 11) ^ acc;
    }

    /**
     * Hashes a matrix into a 64-bit value.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033502;
        int acc = folded ^ 0x15a3739e;
        // Null gives no rows; at most 16 rows and 16 columns per row are read, and null rows are
        // skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // XORing acc with state ^ acc sets acc to state.
                    acc ^= state ^ acc;
                    mix += Integer.rotateRight(mix, seed & 0x1f);
                    Integer.rotateRight(state, seed & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        mix ^= (seed ^ state) + acc * mix;
                    }
                    for (int round = 0; round < 2; round++) {
                        acc ^= Integer.bitCount(mix) ^ acc;
                        mix ^= mix * state - (acc & 0x1f7 ^ (seed | acc));
                    }
                    // + binds before ^, so this reads (state + (state * state + (mix >> (mix &
                    // 0x1f)))) ^ (value + mix); value enters only here.
                    state = state + (state * state + (mix >> (mix & 0x1f))) ^ value + mix;
                }
            }
        }
        // High word rotateLeft(state, 2) + acc ^ mix, low word state zero-extended.
        return (long) (Integer.rotateLeft(state, 2) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Rotation-based mix of a single int.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int shift = value & 0x1f;
        int acc = ((0x15a373b5 | mixed) ^ 0x105) - ((mixed | mixed) ^ mixed & 0x311)
                ^ (Integer.rotateRight(363033525, shift) ^ Integer.rotateLeft(mixed, seed & 0x1f));
        int sum = mixed + acc;
        int state = 363033525 + sum * 87;
        // The low two bits of sum choose the branch. For example sum = 6 gives 2, replacing acc
        // with state >> shift, where shift is value's low five bits.
        switch (sum & 3) {
            case 0:
                mixed = state + seed;
                break;
            case 1:
                mixed = ((state | acc) ^ state & 0x32c) - (state ^ acc);
                break;
            case 2:
                acc = state >> shift;
                break;
            default:
                acc -= Integer.rotateRight(mixed, acc & 0x1f);
                break;
        }
        // + binds before ^, so the result is (rotateLeft(state, 13) + acc) ^ mixed.
        return Integer.rotateLeft(state, 13) + acc ^ mixed;
    }

    /**
     * Hashes an int after scrambling it with {@link HashMixer6}.
     */
    public int hashInt(int value) {
        // The input goes through HashMixer6.scrambleInt, on a new HashMixer6 created for each
        // call, before seed is XORed in and the bits are reversed.
        int folded = Integer.reverse(new HashMixer6().scrambleInt(value) ^ seed);
        int state = 363034078;
        int acc = folded ^ 0x15a375de;
        int result = acc * acc + ((acc | 0x15a375de) ^ 0x4a);
        state ^= Integer.rotateRight(result, 30);
        int mask = seed ^ 0x15a375de;
        // Three rounds, 2 down to 0, each XORing state with a seed-derived mask and folding state
        // and the round into result.
        for (int round = 2; round >= 0; round--) {
            state ^= Integer.highestOneBit(seed) ^ mask;
            result -= mask + result + (state ^ round);
        }
        // + binds before ^, so the result is result ^ (rotateLeft(state, 31) + mask).
        return result ^ Integer.rotateLeft(state, 31) + mask;
    }

    /**
     * Mixes the ints and returns the mixed values sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033857;
        int acc = folded ^ 0x15a37501;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state -= seed ^ mix ^ ((state | state) ^ state & 0x1cc);
            int step = acc + ((mix + acc) * 687 - (value ^ acc));
            acc = step - (step ^ state);
            for (int round = 0; round < 4; round++) {
                mix = mix - (acc * acc + (seed + mix) * 685) ^ (state ^ round);
            }
            for (int round = 0; round < 4; round++) {
                mix ^= state * state;
            }
            // Each mixed value depends on its input and, through the carried registers, on all
            // earlier inputs; the values are sorted afterwards, so output positions no longer
            // match input positions.
            out[idx] = Integer.rotateLeft(state, 20) + acc ^ mix;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // For each i, scans the rest for the smallest value, or the largest when descending,
            // and swaps it into place. Strict comparisons keep the first of equal values, and best
            // == i swaps with itself. Ascending example: [5, -2, 9] becomes [-2, 5, 9] after the
            // first pass, and no later swap moves anything.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Signed comparison, so negative mixed values come before positive ones in
                // ascending order.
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
     * Splits the reversed string into chunks at mixer-chosen positions.
     */
    public String[] chunkString(String text) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363034000;
        int acc = folded ^ 0x15a37590;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads from the last kept character to the first, so pieces come out in reverse and
            // each holds its characters reversed; "abc" cut after every character gives ["c", "b",
            // "a"].
            char ch = text.charAt(len - 1 - idx);
            int step = state ^ (mix * seed ^ acc + seed);
            acc = (acc + ch) * 411 + (acc + seed) * 155;
            for (int round = 0; round < 4; round++) {
                step = step - ((seed ^ acc) - (step ^ ch)) - Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Signed comparison; acc + mix may wrap to a negative value on overflow.
            if (acc + mix > step) {
                step = (acc | ch) ^ acc & 0xd3 ^ (step - seed ^ acc - mix ^ step);
            } else {
                acc = Integer.highestOneBit(step) ^ mix ^ acc;
            }
            int diff = mix - step;
            state = diff - ((acc >> (diff & 0x1f)) + (Integer.lowestOneBit(mix) ^ mix));
            part.append(ch);
            // Mask 6 needs bits 1 and 2 both zero to cut, so a value of 1 cuts and a value of 2
            // does not.
            if (((Integer.rotateLeft(state, 19) - acc ^ mix) & 6) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales each double by a factor derived from its bits.
     */
    public double[] weighDoubles(double[] values) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033516;
        int acc = folded ^ 0x15a373ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix += (Integer.reverseBytes(state) ^ state) - (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 3; round++) {
                mix ^= (mix + state) * 535;
            }
            acc ^= ((acc | bits) ^ acc & 0x126) + (Integer.reverse(seed) ^ acc);
            // state is rebuilt from acc for each element, while acc and mix carry over.
            state = (seed + acc) * 321;
            // Factor of 1 to 128 over |acc| + 1, always positive, so each output keeps its input's
            // sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds the longs, last to first, into a 64-bit value.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033702;
        int acc = folded ^ 0x15a37466;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // Reads the kept elements from last to first, so a 40-element array is folded from
            // index 31 down to 0.
            long item = values[count - 1 - idx];
            // Folds each long to an int by XORing its high word into its low word:
            // 0x0000000100000002L gives 2 ^ 1 = 3.
            int value = (int) (item ^ item >>> 32);
            mix -= (mix + value) * 543 - (mix - seed);
            int step = ((mix | mix) ^ mix & 0xe0) - (acc ^ acc);
            // acc is shifted unsigned, but the result is compared with step as a signed int.
            if (acc >>> (mix & 0x1f) < step) {
                int sum = step + mix;
                acc ^= (mix + value) * 245 + sum * 69;
                step ^= ((mix | acc) ^ mix & 0x16) - sum;
            } else {
                acc = step - seed;
            }
            state = step + (mix * acc + (value + mix));
            // The low two bits of acc rotated by itself choose the branch; values 2 and 3 both
            // take the default.
            switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
                case 0:
                    mix = Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 1:
                    state = acc + acc;
                    break;
                default:
                    acc -= (mix | acc) ^ mix & 0x325 ^ state << (state & 0x1f);
                    break;
            }
        }
        // High word rotateLeft(state, 20) ^ mix ^ acc, low word state zero-extended; with no
        // elements the initial state and seed decide the result.
        return (long) (Integer.rotateLeft(state, 20) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int base = Integer.bitCount(mixed) ^ 0x15a3732d;
        int mix = seed;
        // Shifts bind tighter than ^, so this subtracts (mixed >> 13) ^ (363033389 >>> (mix &
        // 0x1f)) from base.
        int acc = base - (mixed >> 13 ^ 363033389 >>> (mix & 0x1f));
        int mask = (0x15a3732d | mix) ^ 0x220 ^ acc * 363033389;
        int shift = value & 0x1f;
        int limit = mask + mask + (363033389 + Integer.rotateRight(mask, shift) + mask) * 361;
        // Three rounds, 2 down to 0, each either changing acc or rebuilding limit, using a signed
        // comparison of acc ^ round with limit.
        for (int round = 2; round >= 0; round--) {
            if ((acc ^ round) > limit) {
                acc += ((mask | limit) ^ mask & 0xcf) - (acc + value) * 717;
            } else {
                limit = (mask + round) * 835 - (mask << (seed & 0x1f));
            }
        }
        int tail = Integer.rotateRight(mask, shift) - (acc ^ limit);
        // Two rounds folding tail and value into acc through step.
        for (int round = 0; round < 2; round++) {
            int step = acc ^ ((tail | value) ^ tail & 0x114);
            acc = step + ((seed + mask) * 235 ^ ((step | step) ^ step & 0x2b8));
        }
        // Result is (rotateLeft(tail, 22) + acc) ^ mask.
        return Integer.rotateLeft(tail, 22) + acc ^ mask;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int base = (Integer.reverseBytes(mixed) ^ 0x15a37446) + 363033666;
        int state = 363033670 + value + (Integer.reverse(value) ^ base);
        int mask = (base | mixed) ^ base & 0x1d ^ mixed;
        int acc = state - (base + mask);
        Integer.rotateRight(mask, mask & 0x1f);
        Integer.rotateRight(acc, base & 0x1f);
        // base is fixed in the loop, so acc loses (base + base) * 539 three times; base = 1 lowers
        // acc by 3234.
        for (int round = 0; round < 3; round++) {
            acc -= (base + base) * 539;
        }
        int tail = base - (Integer.rotateRight(base, acc & 0x1f) + ((mask | mask) ^ mask & 0xa9));
        // + binds before ^, so the result is mask ^ (rotateLeft(..., 24) + tail).
        return mask ^ Integer.rotateLeft((seed | acc) ^ acc & 0x9c ^ (mask ^ tail), 24) + tail;
    }

    /**
     * Scales each double by a factor derived from its bits.
     */
    public double[] spreadDoubles(double[] values) {
        int folded = Integer.reverseBytes(seed);
        int state = 363033691;
        int acc = folded ^ 0x15a3745b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps the low 32 bits of the double's bit pattern; they are used only in the first
            // branch below.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int[] parts = new int[4];
            int base = (seed + acc) * 889;
            int step = base ^ state * acc - ((acc | base) ^ base & 0x282);
            acc = Integer.rotateLeft(step, state & 0x1f);
            int mix = seed;
            parts[0] = state << (mix & 0x1f);
            parts[1] = acc - mix;
            parts[2] = acc >>> (step & 0x1f);
            parts[3] = Integer.rotateRight(acc, mix & 0x1f);
            // Four passes, each folding one of the parts into acc.
            for (int part = 0; part < 4; part++) {
                acc ^= Integer.rotateLeft(step, acc & 0x1f) - (parts[part] + acc);
            }
            for (int round = 3; round > 0; round--) {
                // Rounds 3 down to 1; state gets the bits-based update only when bitCount(step) ^
                // state equals the round number.
                if ((Integer.bitCount(step) ^ state) == round) {
                    state += Integer.rotateLeft(step, bits & 0x1f) + (acc - step);
                } else {
                    state -= Integer.highestOneBit(seed) ^ step;
                }
            }
            // + and - bind before ^, so the numerator uses step ^ (rotateLeft(state, 26) - acc);
            // the factor is 1 to 128 over |acc| + 1.
            out[idx] = values[idx] * (((step ^ Integer.rotateLeft(state, 26) - acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Groups the mixed values, last to first, into 16 buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x15a3737b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear; null or empty input gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read last to first, so each bucket's list holds its values in reverse
            // input order.
            int value = values[count - 1 - idx];
            state ^= (state + 363033467) * 307;
            for (int round = 2; round >= 0; round--) {
                mix = state - state - (mix + 363033467);
                state -= 363033467 - seed ^ (Integer.reverse(round) ^ mix);
            }
            int step = (mix * 363033467 ^ mix >> (state & 0x1f)) + 726066934;
            mix = step - (step - seed - (step ^ step));
            // Clearing the sign bit before % 16 keeps the bucket in 0 to 15.
            int bucket = ((Integer.rotateLeft(363033467, 20) + state ^ mix) & 0x7fffffff) % 16;
            // Each bucket's list is created on first use.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value XOR the current state, not the raw value.
            list.add(value ^ state);
        }
        return map;
    }

    /**
     * Mixes two ints into a 64-bit value folded with the gcd of derived offsets.
     */
    public long mixPair(int first, int second) {
        int[] parts = new int[3];
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x15a3740d;
        int base = (Integer.lowestOneBit(363033613) ^ acc) + (0x15a3740d ^ Integer.highestOneBit(mixed));
        parts[0] = acc - base;
        parts[1] = acc ^ acc;
        parts[2] = mixed ^ first;
        for (int part = 0; part < 3; part++) {
            acc -= Integer.rotateRight(acc, parts[part] & 0x1f);
        }
        int spread = mixed ^ mixed >>> (mixed & 0x1f);
        int state = spread - (acc << (spread & 0x1f) ^ spread * first);
        // Three rounds, each scaling state by 611 and adding the round number.
        for (int round = 0; round < 3; round++) {
            int next = state + ((base + state) * 611 - Integer.rotateRight(base, first & 0x1f));
            state = next + (next + round);
        }
        int step = base - ((base ^ acc) - (Integer.highestOneBit(seed) ^ base));
        int tail = step - (state - state + (Integer.reverseBytes(seed) ^ step));
        // As in combineLongs, both offsets are at least 1, so the gcd below is well defined.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // greatest common divisor of both offsets
        while (y != 0L) {
            // Same Euclid steps as combineLongs; x = 12 and y = 8 give 12 % 8 = 4, then 8 % 4 = 0,
            // leaving 4.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // - binds before ^, so the gcd is XORed with state ^ (rotateLeft(tail, 18) - acc),
        // sign-extended to long.
        return x ^ (state ^ Integer.rotateLeft(tail, 18) - acc);
    }

    /**
     * Returns the last index whose mixer value equals the target, or -1.
     */
    public int indexOfValue(int[] values, int target) {
        int mixed = seed ^ target;
        int base = 0x15a372e0 ^ Integer.bitCount(mixed);
        // Null gives count 0 and so -1; elements past index 31 are never checked.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // found is overwritten on every match, so the last matching index wins, and -1 remains
        // when nothing matches.
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mix is reset to seed for each element, but mixed carries over.
            int mix = seed;
            int step = (base + mix) * 237 + (base >>> (mix & 0x1f));
            Integer.rotateRight(step, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                step ^= Integer.rotateRight(step, base & 0x1f);
            }
            // mixed accumulates step * step across elements, so the same element value can match
            // target at one index and not at another.
            mixed += step * step;
            // A mixed value derived from the element, not the raw element, is compared with
            // target.
            if ((Integer.rotateLeft((base + mixed) * 177 ^ base * base, 21) + base ^ mixed ^ value) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes two ints into one.
     */
    public int combineInts(int first, int second) {
        // The XOR is symmetric, but first also enters the case choice on its own, so swapping the
        // arguments can change the result.
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x15a375ee;
        int mix = seed;
        int state = 363034094 + (mixed ^ mix);
        int step = acc + (state + mix + (mixed + mixed));
        int tail = state ^ (step ^ state ^ (step + mix) * 307);
        // + binds before &, so the case is (first + mixed) & 3; first = 5 and mixed = 2 give 7 & 3
        // = 3, the default branch.
        switch (first + mixed & 3) {
            case 0:
                step -= (step | step) ^ step & 0x5b ^ Integer.rotateLeft(mixed, tail & 0x1f);
                break;
            case 1:
                tail = step & 0x2a3 ^ (step | step);
                break;
            case 2:
                step ^= (mixed | mix) ^ mixed & 0x3a7;
                break;
            default:
                mixed -= (mixed + step) * 165 ^ tail - mix;
                break;
        }
        // Result is rotateLeft(tail, 16) ^ mixed ^ step.
        return Integer.rotateLeft(tail, 16) ^ mixed ^ step;
    }

    /**
     * Hashes a salt over the length of the string.
     */
    public int hashWithSeed(String data, int salt) {
        int mixed = salt ^ seed;
        int folded = Integer.bitCount(mixed);
        int state = 363034059;
        int acc = folded ^ 0x15a375cb;
        if (data == null) {
            data = "";
        }
        // The loop runs once per kept character, at most 64 times.
        int len = Math.min(data.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            data.charAt(len - 1 - idx);
            int rounds = 3;
            int base;
            do {
                base = (Integer.lowestOneBit(seed) ^ acc) + (state + acc);
            } while (--rounds > 0);
            int prev = state - state ^ state;
            int step;
            // & binds before ^, so the selector is ((base | base) ^ (base & 0x192)) & 3, choosing
            // one of four step formulas.
            switch (((base | base) ^ base & 0x192) & 3) {
                case 0:
                    step = base - (base + acc) * 891;
                    break;
                case 1:
                    step = base - seed + base;
                    break;
                case 2:
                    step = (base + prev) * 555;
                    break;
                default:
                    step = acc - prev ^ base;
                    break;
            }
            // step feeds mixed and then state, and acc then doubles the new state in, so each pass
            // shapes the next.
            mixed = step + ((step >> (acc & 0x1f)) + (Integer.reverse(step) ^ acc));
            state = prev - (seed + mixed);
            acc += state + state;
        }
        // Result is (rotateLeft(state, 5) + acc) ^ mixed.
        return Integer.rotateLeft(state, 5) + acc ^ mixed;
    }

    /**
     * Running sum digest of the ints; each element holds the digest so far.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int folded = Integer.reverseBytes(mix);
        int state = 363033508;
        int acc = folded ^ 0x15a373a4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // total is a 64-bit running sum: out[i] is the sum of the packed words of elements 0 to i,
        // and overflow past Long.MAX_VALUE wraps in two's complement.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Each element's value enters base and mix, and the carried registers tie it to all
            // earlier elements.
            int base = acc ^ (mix * acc ^ state - value);
            int step = state - (Integer.reverse(base) ^ mix);
            mix -= value + step;
            acc = base + step * step;
            int next = step ^ (acc + mix) * 139;
            state = next ^ (Integer.reverse(next) ^ acc) - (seed ^ mix);
            // High word rotateLeft(state, 11) + acc ^ mix, low word state zero-extended, added to
            // the running total.
            total += (long) (Integer.rotateLeft(state, 11) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Spreads the characters, read backwards, over 12 weighted buckets.
     */
    public int[] countChars(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363034033;
        int acc = folded ^ 0x15a375b1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Twelve bins filled from the kept characters read last to first; empty text leaves them
        // at 0.
        int[] bins = new int[12];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            state += mix - ch - mix * mix;
            for (int round = 0; round < 3; round++) {
                state -= Integer.bitCount(acc) ^ state;
            }
            // * binds before &, so the low two bits of (state + state) * 321 choose the branch.
            switch ((state + state) * 321 & 3) {
                case 0:
                    acc -= (mix + state) * 705;
                    break;
                case 1:
                    state += (acc + ch) * 653;
                    break;
                default:
                    state = ((mix | ch) ^ mix & 0x157) + Integer.rotateRight(state, seed & 0x1f);
                    break;
            }
            mix += (acc + state) * 911 - (ch + state);
            // mix is shifted left by its own low five bits; a mix whose low five bits are 0 stays
            // unshifted.
            acc = mix << (mix & 0x1f);
            // Clearing the sign bit keeps the index from 0 to 11, and each character adds 1 to 4
            // from acc's low two bits.
            bins[((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies the map with each key prefixed and suffixed with a hex digest.
     */
    public Map<String, String> renameMapKeys(Map<String, String> entries, String prefix) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x15a37364;
        Map<String, String> out = new LinkedHashMap<>();
        // Null entries return an empty map, and a null prefix becomes empty.
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int step = mix ^ (state + mix) * 995;
            for (int round = 0; round < 3; round++) {
                step ^= Integer.rotateLeft(363033444, state & 0x1f) + (step - step);
            }
            mix = step - (state + state) * 725;
            // Subtracting state + 363033444 from state leaves state at -363033444 after every
            // entry.
            state -= state + 363033444;
            // Full hex of the mixer, with no masking, is appended to prefix plus key; null keys
            // and values become "null". Equal built keys keep their first position and the last
            // value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(363033444, 12) - state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles each int of the array into a new int.
     */
    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033818;
        int acc = folded ^ 0x15a374da;
        // Null gives an empty array, and only the first 32 ints are scrambled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= state - value;
            // & binds before ^, so the selector is ((acc | mix) ^ (acc & 0x293)) & 3.
            switch (((acc | mix) ^ acc & 0x293) & 3) {
                case 0:
                    // mix ^ mix is 0, so case 0 sets value to 0 and leaves mix unchanged.
                    value = mix ^ mix;
                    mix += value;
                    break;
                case 1:
                    mix += value;
                    break;
                case 2:
                    acc += Integer.bitCount(acc) ^ state;
                    break;
                case 3:
                    state += mix + state;
                    break;
                default:
                    value = state * mix ^ ((mix | mix) ^ mix & 0xd5);
                    mix += value;
                    break;
            }
            acc -= state - acc;
            state ^= Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Across rounds 0 and 1 the test holds when mix equals seed or differs from it
                // only in bit 0.
                if ((mix ^ seed) == round) {
                    mix = (mix >>> (state & 0x1f)) + (mix << (seed & 0x1f));
                } else {
                    acc ^= state >>> (acc & 0x1f);
                }
            }
            // Result is (rotateLeft(state, 16) + acc) ^ mix.
            out[idx] = Integer.rotateLeft(state, 16) + acc ^ mix;
        }
        return out;
    }

    /**
     * Splits the reversed string into pieces at mixer-chosen positions.
     */
    public String[] splitPieces(String text) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363034228;
        int acc = folded ^ 0x15a37674;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept characters from last to first, so the pieces come out reversed.
            char ch = text.charAt(len - 1 - idx);
            int step;
            // The low two bits of lowestOneBit(acc) ^ state choose the step formula; 2 and 3 share
            // the default.
            switch ((Integer.lowestOneBit(acc) ^ state) & 3) {
                case 0:
                    step = mix ^ (Integer.highestOneBit(acc) ^ acc) - (acc ^ mix);
                    break;
                case 1:
                    step = mix + ((acc >>> (mix & 0x1f)) + (acc << (seed & 0x1f)));
                    break;
                default:
                    step = mix - Integer.rotateRight(state, acc & 0x1f);
                    break;
            }
            state += acc << (state & 0x1f);
            int next;
            // step ^ step is 0, so the first formula is used exactly when state is negative.
            if ((step ^ step) > state) {
                next = acc ^ state - seed ^ (step ^ ch);
            } else {
                next = acc + (Integer.rotateRight(acc, ch & 0x1f) - (step ^ state));
            }
            mix = step + (state << (next & 0x1f));
            acc = next - (state + mix ^ Integer.rotateLeft(next, state & 0x1f));
            part.append(ch);
            // Mask 3 needs bits 0 and 1 both zero, so a value of 4 cuts and 5 does not.
            if (((Integer.rotateLeft(state, 19) - acc ^ mix) & 3) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Splits the string into a list of pieces at mixer-chosen positions.
     */
    public List<String> splitToList(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363034236;
        int acc = folded ^ 0x15a3767c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 3; round++) {
                // An arithmetic shift leaves acc unchanged only when its low five bits are 0 or
                // acc is -1; otherwise state takes the first branch.
                if (acc >> (acc & 0x1f) != acc) {
                    state += state - state ^ state >> (mix & 0x1f);
                } else {
                    state ^= state ^ mix;
                }
            }
            acc = (Integer.lowestOneBit(ch) ^ state) + ((mix | state) ^ state & 0x288);
            int zero = state - state;
            int step = (state & 0x3db ^ (state | seed)) + (acc + seed) * 881;
            state = (step & 0x3c2 ^ (step | ch)) + ((seed | acc) ^ acc & 0x394);
            mix = zero ^ (acc + ch) * 883;
            part.append(ch);
            // Mask 6 needs bits 1 and 2 both zero to cut; the list returned is a new ArrayList.
            if (((Integer.rotateLeft(state, 3) + acc ^ mix) & 6) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Spreads the characters over 13 weighted buckets.
     */
    public int[] tallyChars(String text) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363034128;
        int acc = folded ^ 0x15a37610;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Thirteen bins filled in forward reading order; empty text leaves them at 0.
        int[] bins = new int[13];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            mix += Integer.rotateRight(state, seed & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateRight(state, state & 0x1f);
                // Each round overwrites acc, so it leaves the loop as mix >>> (seed & 0x1f).
                acc = mix >>> (seed & 0x1f);
            }
            int step = ((state | acc) ^ acc & 0x3a8) + (mix ^ seed);
            int next = acc - (step - acc ^ ((acc | acc) ^ acc & 0x3a1));
            // The first branch runs only when mix shifted by next's low five bits equals next.
            if (mix << (next & 0x1f) == next) {
                next -= step ^ seed;
                state = step ^ next - seed + (next + next) * 99;
            } else {
                state = step - (step << (ch & 0x1f));
            }
            acc = next - ch * state;
            // Clearing the sign bit keeps the index from 0 to 12, and each character adds 1 to 4.
            bins[((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the string into a list of chunks at mixer-chosen positions.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033808;
        int acc = folded ^ 0x15a374d0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int base = (acc ^ Integer.lowestOneBit(seed)) + (state + state) * 683;
            int step = base + (mix ^ state ^ mix << (base & 0x1f));
            mix += (mix + mix) * 467;
            int low = state ^ Integer.lowestOneBit(state) ^ mix + state;
            int next = low - (Integer.rotateRight(low, low & 0x1f) - Integer.rotateLeft(low, step & 0x1f));
            acc = step + (seed + mix ^ mix + ch);
            // The first branch runs unless (mix + next) * 249 equals next after wraparound.
            if ((mix + next) * 249 != next) {
                acc = Integer.highestOneBit(ch) ^ next;
                state = next ^ mix + acc + (mix >>> (next & 0x1f));
            } else {
                state = next + ((Integer.bitCount(next) ^ next) - (acc ^ acc));
            }
            part.append(ch);
            // Mask 7 needs bits 0 to 2 all zero to cut, so cuts need more zero bits than in the
            // splitters masked with 1, 2 or 4.
            if (((Integer.rotateLeft(state, 19) ^ mix ^ acc) & 7) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Digests a matrix, each row read backwards, into a 64-bit value.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033872;
        int acc = folded ^ 0x15a37510;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from its last kept column back to the first, so a 20-column
                    // row uses columns 15 down to 0.
                    int value = matrix[r][cols - 1 - c];
                    int base = acc ^ (state + mix) * 369 ^ value;
                    int twice = base + base;
                    int step = mix + twice * 449;
                    // & binds before ^, so the else branch runs only when (seed | state) ^ (state
                    // & 0x2a3) equals the element.
                    if (((seed | state) ^ state & 0x2a3) != value) {
                        acc = base - twice;
                        state ^= (step + acc) * 125 ^ (Integer.bitCount(acc) ^ state);
                    } else {
                        acc = base + (step + base);
                    }
                    mix = step + (step - acc);
                }
            }
        }
        // High word rotateLeft(state, 8) + acc ^ mix, low word state zero-extended.
        return (long) (Integer.rotateLeft(state, 8) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the string into parts at mixer-chosen positions.
     */
    public String[] splitParts(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033738;
        int acc = folded ^ 0x15a3748a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Two rounds, each rebuilding state from seed, acc and mix, and then mix from acc and
            // the round number.
            for (int round = 0; round < 2; round++) {
                state = seed ^ acc ^ (mix + acc) * 89;
                mix = (acc | round) ^ acc & 0x316;
            }
            for (int round = 0; round < 2; round++) {
                state = state ^ Integer.reverseBytes(mix) ^ (acc + mix) * 841;
            }
            acc += mix + acc - (Integer.reverseBytes(ch) ^ acc);
            state = state + ((mix | ch) ^ mix & 0x33f) + (mix >> (acc & 0x1f));
            // An arithmetic shift by seed's low five bits keeps mix's sign.
            mix >>= seed & 0x1f;
            part.append(ch);
            // Only bit 1 (mask 2) decides the cut.
            if (((Integer.rotateLeft(state, 17) - acc ^ mix) & 2) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales each double by a factor derived from its bits.
     */
    public double[] adjustDoubles(double[] values) {
        int mix = seed;
        int folded = Integer.bitCount(mix);
        int state = 363033893;
        int acc = folded ^ 0x15a37525;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps the low 32 bits of the double's bit pattern, which enter state below.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix ^= acc ^ state;
            acc -= acc;
            state -= (Integer.bitCount(acc) ^ acc) - ((bits | mix) ^ mix & 0xeb);
            // Two rounds folding seed and acc into mix through step.
            for (int round = 0; round < 2; round++) {
                int step = mix + (acc ^ seed);
                mix = step + ((step >>> (state & 0x1f)) - seed * step);
            }
            // Factor of 1 to 128 over |acc| + 1, positive, so signs are kept and |out| is at most
            // 128 times |in|.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 25) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the string into fragments at mixer-chosen positions.
     */
    public String[] splitFragments(String text) {
        int mix = seed;
        int folded = Integer.reverse(mix);
        int state = 363033600;
        int acc = folded ^ 0x15a37400;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            Integer.rotateLeft(state, acc & 0x1f);
            // mix and acc are fixed in this loop, so state falls by mix - acc three times.
            for (int round = 0; round < 3; round++) {
                state -= mix - acc;
            }
            int flipped = Integer.reverse(mix) ^ state;
            int step = acc + (flipped - (mix << (seed & 0x1f)));
            mix -= Integer.rotateRight(mix, seed & 0x1f);
            acc = (step + ch) * 293;
            state = (seed + mix) * 183 + Integer.rotateLeft(state, acc & 0x1f);
            // Four rounds alternating updates to acc and state.
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateRight(mix, state & 0x1f) - mix * acc;
                state ^= state - mix;
            }
            part.append(ch);
            // Mask 6 needs bits 1 and 2 both zero to cut, and the final non-empty piece is added
            // after the loop.
            if (((Integer.rotateLeft(state, 30) - acc ^ mix) & 6) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out.toArray(new String[0]);
    }
}
