/*
 * Turns ints, strings, arrays, grids and maps into deterministic mixed results: scaled doubles,
 * tagged-key counts, per-character bucket counts, text cut into pieces, printable scrambles, match
 * indices, sorted derived values, packed longs and greatest-common-divisor based pair hashes. Each
 * method starts from the instance field seed, keeps its own local registers (state/mix/acc or
 * x/y/z), and advances them one input item at a time. The only state the methods share is seed, so
 * no call order is needed, but changing seed changes every later result. Methods that walk arrays,
 * strings or grids stop after 32 elements, 64 characters or 16 by 16 cells, and they treat null
 * inputs as empty. One method first passes its input through hashing.MixingHasher.
 */
package app.hash103;

import hashing.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Public and mutable, and read by the methods at call time, often several times within one
     * call. Two calls with the same arguments give the same result only while this value stays
     * unchanged between and during them.
     */
    public int seed = 247957;
    /**
     * Fixed for the life of the instance, assigned exactly once by the constructor below.
     */
    public final long salt;

    public Mixer() {
        salt = 725431504L;
    }

    /**
     * Returns min(length, 32) outputs, so a 40-element input yields 32 values and null yields an
     * empty array. Each output depends on every earlier element, because state and acc carry over
     * from one index to the next. The same input value at two positions can therefore scale
     * differently.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725432306;
        int acc = reverse ^ 0x2b3d37f2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern. For example, 1.0 is
            // 0x3FF0000000000000, so its low half is 0 and it feeds 0 into the mixing. Only values
            // whose mantissa reaches the low word change bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= Integer.highestOneBit(mix) ^ mix;
            int mixed = state ^ (mix ^ state);
            // Each round overwrites acc, and the next round's equality test reads that new acc.
            // The four rounds form a chain, so the value of acc at the end is whatever the last
            // round assigned.
            for (int round = 0; round < 4; round++) {
                if ((mixed + round) * 195 == acc) {
                    acc = mix >> (mixed & 0x1f);
                } else {
                    acc = mix + mix + (Integer.reverse(seed) ^ mixed);
                }
            }
            // Java precedence applies here: subtraction binds tighter than xor and & binds tighter
            // than ^. The line therefore reads as (acc - bits) ^ (((seed | acc) ^ (acc & 0x3c))),
            // added onto acc.
            int spread = acc + (acc - bits ^ ((seed | acc) ^ acc & 0x3c));
            int shift = spread & 0x1f;
            state = mixed ^ bits + mixed - Integer.rotateLeft(mix, shift);
            // The acc set here becomes the divisor for the scaled output. Math.abs is applied to
            // the double, so acc = Integer.MIN_VALUE gives 2147483648.0 rather than a negative
            // int. The +1.0 keeps the divisor at least 1, so acc = 0 leaves the product undivided.
            acc = (state >>> shift) - (spread >>> (seed & 0x1f));
            // scale by a factor in 1..128, damped by the running accumulator
            out[index] = values[index] * (((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys, keyed by the trimmed key plus a one- or two-digit hex tag (0 to 1f)
     * drawn from the running state. The first sighting of a tagged key stores 1 and each later
     * sighting adds 1. Because the tag varies with position, equal keys may land under different
     * map keys. The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431974;
        int acc = reverseBytes ^ 0x2b3d36a6;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            // A null key contributes hash 0 to the mixing and later becomes the empty string
            // before its tag is appended, so it is counted rather than rejected.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int mixed = state - ((state + state) * 197 ^ (state ^ mix));
            int folded = mixed ^ ((mixed | acc) ^ mixed & 0x1f9);
            int rounds = 2;
            // This loop runs exactly twice. rounds goes 2 then 1, and the loop breaks when it
            // reaches 0. remaining is computed before the check, so the decrement is applied only
            // after a completed round.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = mix + (Integer.highestOneBit(hash) ^ mix);
                mix = step - (Integer.lowestOneBit(step) ^ step);
                rounds = remaining;
            }
            // The multiplication wraps modulo 2^32, so the comparison works on the wrapped signed
            // product, not the mathematical one. The branch taken decides whether this key's hash
            // moves mix or acc for the rest of the loop.
            if ((folded + hash) * 497 > folded) {
                int shifted = mix ^ (mix >>> (folded & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix));
                mix = shifted - (shifted - folded);
            } else {
                acc -= (mix << (seed & 0x1f)) - (acc >>> (mix & 0x1f));
            }
            state = folded - (mix ^ acc);
            acc ^= ((acc | state) ^ acc & 0x327) - (hash + acc);
            String raw = keys[index];
            // trimmed key plus a hex tag taken from the running state
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x1f);
            // The count update reads the previous total, defaulting to 0 when absent, and writes
            // back one more. For example, tags "ab3", "ab3" and "x1" give {ab3=2, x1=1} in that
            // order.
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Pure function of first, second and seed, with no loop over data. combined treats the two
     * arguments symmetrically, but the tail later uses Integer.lowestOneBit(first) alone, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int combined = second ^ first ^ seed;
        int acc = Integer.reverseBytes(combined) ^ 0x2b3d379b;
        int base = (725432219 + seed) * 227;
        int spread = combined ^ ((combined + combined) * 791 ^ acc * combined);
        for (int round = 0; round < 3; round++) {
            // Evaluated with wrapping int arithmetic, so base - acc <= base is not the same test
            // as acc >= 0 when the subtraction overflows. The outcome each round picks between
            // resetting acc and adjusting base.
            if (base - acc <= base) {
                acc = base + spread;
            } else {
                base += (Integer.bitCount(spread) ^ spread) - ((acc | round) ^ acc & 0xda);
            }
        }
        int scaled = seed * acc;
        int tail = acc - (Integer.lowestOneBit(first) ^ base ^ scaled);
        // Parsed as (Integer.rotateLeft(base, 29) + tail) ^ spread, because + binds tighter than
        // ^.
        return Integer.rotateLeft(base, 29) + tail ^ spread;
    }

    /**
     * Returns 15 counters that are filled from at most the first 64 characters, read back to
     * front. For a 100-character text, positions 63 down to 0 are visited and 64 to 99 are
     * ignored. Each visited character adds 1 to 4 to exactly one counter, so the counters sum to
     * between length and 4 times length.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725432059;
        int acc = bitCount ^ 0x2b3d36fb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            // The index length - 1 - index walks the capped prefix in reverse, so the first
            // character mixed is at position min(len, 64) - 1, not the last character of a longer
            // string.
            char ch = text.charAt(length - 1 - index);
            int swapped = mix ^ Integer.reverseBytes(mix);
            int shift = acc & 0x1f;
            int mixed = state ^ swapped + Integer.rotateLeft(acc, shift);
            state = mixed ^ (mixed - ch ^ acc + ch);
            int rotateLeft = Integer.rotateLeft(state, shift);
            int base = seed;
            mix = rotateLeft - (acc >> (base & 0x1f));
            acc = acc - (acc - base) - (Integer.reverseBytes(state) ^ mix);
            int current = seed;
            // Parsed as (acc + current) & 3 because + binds tighter than &. The value is always 0
            // to 3 and selects one of the four register updates in the nested ifs that follow.
            int branch = acc + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= state - current;
                    } else {
                        state += state * acc ^ current * acc;
                    }
                } else {
                    mix += Integer.lowestOneBit(current) ^ acc;
                }
            } else {
                state = state * ch ^ (acc ^ mix);
            }
            // Clearing the sign bit before % 15 keeps the index in 0 to 14. A raw value of -1
            // becomes 2147483647, and 2147483647 % 15 is 7. The amount added is (acc & 3) + 1,
            // which lies in 1 to 4.
            buckets[((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Single-shot mix of two ints and seed. As in mixPair, first is used again on its own
     * (bitCount and the final subtraction), so the result is not symmetric in its arguments.
     */
    public int combineInts(int first, int second) {
        int combined = second ^ first ^ seed;
        int acc = Integer.reverse(combined) ^ 0x2b3d37ec;
        int base = 725432300 + (acc + 725432300) * 471;
        for (int round = 0; round < 2; round++) {
            // Parsed as combined += (acc * base) ^ (acc - combined). The two rounds feed combined
            // back into itself, so the second round sees the first round's result.
            combined += acc * base ^ acc - combined;
        }
        int spread = base + first - (base ^ Integer.bitCount(first));
        // The left shift by acc & 0x1f can push bits into the sign position, so this signed
        // comparison can change outcome under small changes to acc.
        if (combined << (acc & 0x1f) > spread) {
            acc -= seed * combined;
            combined += Integer.rotateLeft(spread, spread & 0x1f);
        } else {
            Integer.lowestOneBit(seed);
        }
        // Parsed as (acc - first) ^ (Integer.rotateLeft(combined + seed, 4) + acc), because
        // additive operators bind tighter than xor.
        return acc - first ^ Integer.rotateLeft(combined + seed, 4) + acc;
    }

    /**
     * Hashes at most the first 64 characters in forward order, with key xored into seed as the
     * starting state. Null text hashes like the empty string, returning a value from the initial
     * registers alone.
     */
    public int hashText(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725432239;
        int acc = bitCount ^ 0x2b3d37af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix = (Integer.reverse(state) ^ mix) + (mix + acc) + mix;
            int rounds = 4;
            // The do-while body runs four times as rounds goes 4, 3, 2, 1, and --rounds ends the
            // loop once it reaches 0.
            do {
                if (acc - acc >= rounds) {
                    acc = (mix + mix) * 523 ^ ((mix | ch) ^ mix & 0x1b8);
                } else {
                    state -= (acc | mix) ^ acc & 0x36f;
                }
            } while (--rounds > 0);
            acc ^= (acc + state) * 47 ^ ((acc | mix) ^ acc & 0x153);
            state = (mix >>> (mix & 0x1f)) + (state + mix);
            int base = seed;
            // branch is (state * base) & 3 because * binds tighter than &. It picks how state is
            // advanced before the next character.
            int branch = state * base & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= state ^ mix;
                        // continue jumps straight to the next character, so for this branch the
                        // state += step below is skipped and only mix changes.
                        continue;
                    }
                    step = Integer.lowestOneBit(ch) ^ acc;
                } else {
                    state *= base;
                    step = (acc + mix) * 783;
                }
            } else {
                step = acc ^ mix;
            }
            state += step;
        }
        return Integer.rotateLeft(mix, 8) + acc ^ state;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces, so the text inside each piece
     * is reversed. For "abc" the characters are appended in the order c, b, a, and joining the
     * pieces gives "cba". No piece is empty, and null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431714;
        int acc = reverseBytes ^ 0x2b3d35a2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            state -= (acc ^ acc) + (acc - ch);
            // Parsed as (state >>> (mix & 0x1f)) & 3. Values 2 and 3 both take the first inner
            // branch, so only three distinct updates exist.
            int branch = state >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc ^ mix ^ acc - mix;
                } else {
                    mix ^= (mix + state) * 691 ^ state - ch;
                }
            } else {
                mix += (seed + mix) * 133 ^ state - mix;
            }
            int spread = acc - (acc + ch) * 983;
            mix ^= spread >>> (spread & 0x1f);
            acc = state - spread + mix * state;
            Integer.bitCount(ch);
            for (int round = 0; round < 2; round++) {
                acc -= mix;
            }
            // append returns the same builder, so the reassignment keeps cur pointing at the piece
            // being built.
            cur = cur.append(ch);
            // cut a piece whenever the state's low bits are all clear
            if (((Integer.rotateLeft(mix, 5) - acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed. The length check keeps an empty string
        // out of the result when the last character triggered a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same contract as mapDoubles: at most 32 outputs, null gives an empty array, and each output
     * is the input times a factor in 1 to 128 divided by |acc| + 1. The registers here branch on
     * (acc ^ mix) & 3, so results differ from mapDoubles for the same input.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431963;
        int acc = reverseBytes ^ 0x2b3d369b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Takes the low 32 bits of the double's bit pattern. Whole numbers such as 2.0 have a
            // zero low word and add nothing through bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = state - (Integer.reverse(mix) ^ state);
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= ((mix | acc) ^ mix & 0x34a) + ((mixed | acc) ^ mixed & 0x38e);
                    } else {
                        int sum = acc + bits;
                        mix += sum * 365 ^ sum * 449;
                    }
                } else {
                    // Only this branch replaces mixed. Its rotation amount comes from mixed's own
                    // low five bits, so the rotation is 0 to 31.
                    mixed = Integer.rotateLeft(mix, mixed & 0x1f);
                }
            } else {
                acc += mixed >>> (mixed & 0x1f);
            }
            state = mixed + (Integer.rotateRight(acc, bits & 0x1f) ^ mixed >> (seed & 0x1f));
            mix -= bits + acc;
            // The division by Math.abs((double) acc) + 1.0 never divides by zero and stays
            // positive even for acc = Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per position of the first 64 characters. Each output
     * character is derived from seed and the running registers, while the characters of text
     * decide only how many are produced. Null or empty text gives "".
     */
    public String encodeText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725431708;
        int acc = reverse ^ 0x2b3d359c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
            int base = seed;
            int mixed = mix - ((mix ^ state) + (mix + mix)) + (rotateLeft - (acc + base) * 699) - (state - acc);
            // Parsed as ((state | base) ^ (state & 0x276)) >= 18, a signed comparison that chooses
            // between two ways of replacing mix.
            if (((state | base) ^ state & 0x276) >= 18) {
                mix = mixed * base;
                // state ^= state + state folds in a doubled copy of itself. Any overflow of the
                // doubling simply wraps.
                state ^= state + state;
            } else {
                mix = (mixed | acc) ^ acc & 0x288 ^ acc + state;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 keys under trimmed-key-plus-hex-tag names, like countTaggedKeys, but with
     * its own register updates. Here the key's hash enters only through the state update after the
     * rounds.
     */
    public Map<String, Integer> countMarkedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431872;
        int acc = reverseBytes ^ 0x2b3d3640;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            acc += state >>> (seed & 0x1f);
            int rounds = 2;
            // Runs twice with rounds equal to 2 and then 1, and each round adds state ^ rounds
            // into acc.
            do {
                state ^= Integer.reverse(state) ^ mix;
                acc += state ^ rounds;
            } while (--rounds > 0);
            // The only place the key's hash enters. Everything after it, including the tag,
            // depends on this key and on all earlier ones.
            state += hash ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            mix -= Integer.rotateRight(mix, acc & 0x1f) - (state + state) * 435;
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Mixes at most 32 bytes under key ^ seed. Null input gives an empty array, and the output has
     * the same length as the capped input.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int state = key ^ seed;
        int acc = 0x2b3d363b ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte in = src[index];
            int rotateRight = Integer.rotateRight(state, state & 0x1f);
            int rounds = 2;
            // This loop runs exactly twice, as rounds goes 2 then 1, and rotateRight is reassigned
            // each time.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = rotateRight - (Integer.bitCount(acc) ^ rotateRight);
                rotateRight = step ^ (state + acc ^ Integer.rotateLeft(acc, step & 0x1f));
                rounds = remaining;
            }
            int base = seed;
            acc += state >>> (base & 0x1f) ^ ((acc | state) ^ acc & 0x1b3);
            // Compares an int against the byte, which is sign-extended, so bytes 0x80 to 0xFF
            // compare as -128 to -1.
            if (((rotateRight | rotateRight) ^ rotateRight & 0x3bf) != in) {
                int scaled = state + base * state;
                state = (scaled & 0x217 ^ (scaled | rotateRight)) - (acc - in);
            } else {
                rotateRight += rotateRight - in;
            }
            state = state + (Integer.bitCount(in) ^ acc) ^ acc - rotateRight;
            // The cast keeps only the low 8 bits of the mixed int, so every output byte is the
            // bottom byte of that expression.
            out[index] = (byte) (Integer.rotateLeft(rotateRight, 29) - acc ^ state);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces wherever bits 0 and 2 of the
     * mixed value are both clear, since the mask 5 is binary 101. Null gives an empty array and no
     * piece is empty.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725432104;
        int acc = reverseBytes ^ 0x2b3d3728;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mixed;
            // ch is promoted to int, so this compares the shifted state, possibly negative after
            // the shift, against a value in 0 to 65535.
            if (state << (acc & 0x1f) >= ch) {
                int scaled = state + (seed + acc) * 327;
                mixed = scaled + ((Integer.bitCount(scaled) ^ acc) - (Integer.bitCount(seed) ^ mix));
            } else {
                mixed = state - seed - Integer.rotateLeft(mix, ch & 0x1f);
            }
            int product = mixed * mix;
            int base = seed;
            state = product ^ acc + base;
            acc = state + base;
            mix ^= mix - mix - (Integer.highestOneBit(state) ^ mix);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 23) - acc ^ state) & 5) == 0) {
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
     * Scans up to 32 values and records every index whose derived value equals key, so the last
     * match wins, and -1 means none. key also seeds the state, so the same array can match at
     * different positions for different keys.
     */
    public int indexOfMatch(int[] values, int key) {
        int state = seed ^ key;
        int acc = Integer.bitCount(state) ^ 0x2b3d3643;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = acc + state * value;
            int spread = state + (value + mixed ^ (seed ^ 0x2b3d3643));
            int rounds = 3;
            do {
                spread ^= spread + spread;
                mixed -= spread * spread + Integer.rotateLeft(725431875, mixed & 0x1f);
            } while (--rounds > 0);
            state = spread - ((spread | 0x2b3d3643) ^ spread & 0x304) + (mixed ^ mixed ^ 725431875 * mixed);
            acc = mixed - mixed;
            // Parsed as (Integer.rotateLeft(725431875, 26) - acc) ^ state. The derived value
            // depends on all earlier elements as well as the current one.
            if ((Integer.rotateLeft(725431875, 26) - acc ^ state) == key) {
                idx = index;
            }
        }
        return idx;
    }

    /**
     * Folds at most 16 rows by 16 columns. Null rows are skipped and each row is read right to
     * left within its capped width. The high 32 bits of the result come from the registers and the
     * low 32 bits from the literal operand masked to unsigned.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2b3d362d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads column columns - 1 - column of the current row. A row of 20 ints is
                    // visited at indices 15 down to 0, and indices 16 to 19 are ignored.
                    int value = grid[row][columns - 1 - column];
                    state += 725431853 - state;
                    int mixed = mix - (Integer.highestOneBit(value) ^ 0x2b3d362d);
                    mix = mixed - (725431853 + value - (725431853 >> (mixed & 0x1f)));
                    for (int round = 0; round < 4; round++) {
                        int left;
                        int right;
                        // The rotation amount round & 0x1f is just 0 to 3 here, and the test
                        // chooses which pair of terms is xored out of mix this round.
                        if (Integer.rotateLeft(mix, round & 0x1f) != round) {
                            left = mix - value;
                            right = mix * mix;
                        } else {
                            left = (state | round) ^ state & 0x66;
                            right = Integer.lowestOneBit(725431853) ^ state;
                        }
                        mix -= left ^ right;
                    }
                }
            }
        }
        // The int expression is widened to long before << 32, so it lands in the high half, and &
        // 0xffffffffL keeps the low half from being sign-extended.
        return (long) (Integer.rotateLeft(725431853, 28) - mix ^ state) << 32 ^ 725431853 & 0xffffffffL;
    }

    /**
     * Folds at most 32 longs, visiting them last to first within the capped count. Null gives zero
     * iterations and a result built only from the starting registers.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725432182;
        int acc = reverseBytes ^ 0x2b3d3776;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Xors the two 32-bit halves together, for example 0x0000000100000002 folds to 1 ^ 2 =
            // 3, so swapping a value's halves gives the same folded int.
            int folded = (int) (value ^ value >>> 32);
            if (mix << (acc & 0x1f) >= state) {
                int mixed = acc ^ seed * mix + (acc >>> (state & 0x1f));
                acc = mixed - (mixed + state - (state >> (mix & 0x1f)));
            } else {
                mix -= (acc + mix) * 651;
            }
            // state is replaced by the product outright, so state going into the next element
            // depends only on acc and this folded value.
            state = acc * folded;
            for (int round = 0; round < 2; round++) {
                mix += Integer.highestOneBit(mix) ^ acc ^ (seed ^ mix);
            }
            mix = (mix - ((acc | state) ^ acc & 0xbc) ^ acc) + (acc - acc);
            acc ^= Integer.bitCount(seed) ^ acc;
        }
        // The high 32 bits come from the rotate-xor mix and the low 32 bits are mix as an unsigned
        // int, because & binds tighter than the final ^.
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same cutting scheme as splitSegments but returns the ArrayList itself, and cuts wherever bit
     * 0 of the mixed value is clear. Pieces hold reversed text, and null yields an empty list.
     */
    public List<String> splitParts(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725432144;
        int acc = reverseBytes ^ 0x2b3d3750;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc += (acc + mix) * 297;
            state += acc ^ mix;
            int mixed = mix - ((mix >> (seed & 0x1f)) + (Integer.reverse(ch) ^ mix));
            int spread = mixed + (((mixed | state) ^ mixed & 0xf2) - (acc >> (acc & 0x1f)));
            int branch = state - state & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    mix = acc >> (state & 0x1f);
                } else {
                    step = spread + acc - (state << (state & 0x1f));
                    mix = spread ^ step;
                }
            } else {
                step = Integer.highestOneBit(spread) ^ acc;
                mix = spread ^ step;
            }
            cur = cur.append(ch);
            // Only the lowest bit is tested, so a cut happens exactly when the xor of the three
            // terms is even.
            if (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 1) == 0) {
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
     * Cuts the reversed first 64 characters into pieces wherever bits 1 and 2 of the mixed value
     * are clear (mask 6). Null gives an empty array.
     */
    public String[] splitWithSeeds(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431903;
        int acc = reverseBytes ^ 0x2b3d365f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Parsed as (Integer.bitCount(state) ^ state) & 3, giving four cases. Only the last
            // case changes state, while the others move mix or acc.
            int branch = (Integer.bitCount(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= ((mix | state) ^ mix & 0x3d2) + (state >>> (mix & 0x1f));
                    } else {
                        mix += mix + acc ^ mix + state;
                    }
                } else {
                    acc = Integer.rotateRight(state, acc & 0x1f) + (Integer.lowestOneBit(seed) ^ mix);
                }
            } else {
                state ^= Integer.highestOneBit(acc) ^ mix;
            }
            // The three terms are captured from mix before the loop, so the rounds use these
            // snapshots while mix itself keeps changing.
            int[] terms = {Integer.rotateLeft(mix, mix & 0x1f), mix - ch, mix - seed};
            for (int round = 0; round < 3; round++) {
                mix -= ((terms[round] | state) ^ state & 0x2b2) + (seed + mix) * 523;
            }
            mix -= ((seed | state) ^ state & 0x6d) - (mix + state) * 123;
            int spread = acc ^ (Integer.reverse(acc) ^ acc) + Integer.rotateLeft(acc, state & 0x1f);
            acc = spread + ((spread ^ ch) - (spread - spread));
            state ^= (seed | state) ^ state & 0x3a2;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 6) == 0) {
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
     * Returns one derived int per input, at most 32, and null gives an empty array. Each value
     * enters only through mix on its own step, and state and acc carry forward, so outputs depend
     * on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431665;
        int acc = reverseBytes ^ 0x2b3d3571;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] res = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds adjust state using only mix and the round number. The current value has
            // not been mixed in yet at this point.
            for (int round = 0; round < 4; round++) {
                if (mix * mix == 6) {
                    state -= mix >> (mix & 0x1f);
                } else {
                    state ^= (mix >> (mix & 0x1f)) - mix * round;
                }
            }
            int sum = state + acc;
            state ^= sum * 713 - sum * 193;
            mix = acc ^ value ^ Integer.highestOneBit(value);
            acc += acc + state + (mix >>> (state & 0x1f));
            // Parsed as (Integer.rotateLeft(mix, 31) - acc) ^ state.
            res[index] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. The scan
     * never stops early, so a later match overwrites an earlier one.
     */
    public int lastMatchIndex(int[] values, int key) {
        int state = seed ^ key;
        int acc = Integer.bitCount(state) ^ 0x2b3d354e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state - (seed * acc ^ (0x2b3d354e ^ state));
            int spread = mixed + (725431630 >>> (mixed & 0x1f));
            int rounds = 3;
            do {
                // The conditional picks its addend per round, comparing acc - 725431630 against
                // spread with wrapping subtraction. The value folds in through (acc | value) only
                // on the first arm.
                acc += acc - 725431630 >= spread ? (Integer.highestOneBit(spread) ^ spread) + ((acc | value) ^ acc & 0x93) : seed + acc;
            } while (--rounds > 0);
            state = spread ^ acc - spread;
            if ((Integer.rotateLeft(725431630, 13) ^ state ^ acc) == key) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Single-input mix with no loop over data. The shift input & 0x1f uses only the low five bits
     * of input for base.
     */
    public int mapAndMix(int input) {
        int state = seed ^ input;
        int acc = Integer.reverseBytes(state) ^ 0x2b3d34dc;
        int base = 725431516 + (state << (input & 0x1f));
        int sum = acc + (input + base);
        Integer.rotateLeft(base, state & 0x1f);
        // Four rounds of state -= seed ^ state, each reading the state left by the previous round.
        for (int round = 0; round < 4; round++) {
            state -= seed ^ state;
        }
        return state ^ Integer.rotateLeft(base, 27) - (((state | base) ^ state & 0x3b9) - (base - base) ^ sum);
    }

    /**
     * Same contract as lastMatchIndex: the last index among the first 32 whose derived value
     * equals key, or -1 when nothing matches or values is null.
     */
    public int lastIndexOfMatch(int[] values, int key) {
        int state = seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431529;
        int acc = reverseBytes ^ 0x2b3d34e9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                mix = (mix & 0x20f ^ (mix | acc)) - acc * state;
            }
            state += acc - mix + mix * acc;
            int zero = acc ^ acc;
            mix = zero + Integer.rotateRight(zero, state & 0x1f);
            if ((Integer.rotateLeft(mix, 7) + acc ^ state) == key) {
                idx = index;
            }
        }
        return idx;
    }

    /**
     * Produces min(64, max(0, count)) longs, so count 100 gives 64 items and count -5 gives an
     * empty list. count is also xored into the starting state, so different counts start different
     * sequences.
     */
    public List<Long> buildLongSeq(int count) {
        int state = seed ^ count;
        int acc = Integer.reverse(state) ^ 0x2b3d37f9;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.highestOneBit(index);
            acc = Integer.rotateRight(725432313, 25) - 1450864626;
            for (int round = 0; round < 4; round++) {
                state -= state ^ acc;
            }
            state += 0x2b3d37f9 ^ acc;
            // Each element packs the shifted int expression into the high 32 bits and the literal
            // operand, masked to unsigned, into the low 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(725432313, 13) - acc ^ state) << 32 ^ 725432313 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14. The TreeMap iterates buckets in ascending
     * order, and a bucket's list is created on first use. The stored numbers are value ^ acc, not
     * the input values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725431635;
        int acc = bitCount ^ 0x2b3d3553;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = mix - ((mix >> (mix & 0x1f)) + (mix >>> (value & 0x1f)));
            // Both terms are captured before the loop, and each round assigns mixed afresh, so
            // only the second round's assignment survives.
            int[] terms = {state ^ acc, acc * state};
            for (int round = 0; round < 2; round++) {
                mixed = Integer.highestOneBit(acc) ^ state ^ terms[round] * state;
            }
            state ^= mixed << (acc & 0x1f);
            mix = mixed - (mixed - mixed);
            // Clearing the sign bit keeps the bucket in 0 to 14. A raw -1 becomes bucket 7, since
            // 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Single-input scramble. The first branch test compares a wrapped product against acc, and the
     * branch decides whether mix is rewritten before spread is built.
     */
    public int scrambleInt(int input) {
        int state = seed ^ input;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725431927;
        int acc = reverseBytes ^ 0x2b3d3677;
        int spread;
        if ((725431927 + input) * 103 <= acc) {
            mix = 725431927 - (state + input) * 353;
            spread = acc - (state - seed - ((mix | input) ^ mix & 0x256));
        } else {
            spread = (acc + state) * 259 + (Integer.bitCount(input) ^ acc);
        }
        int folded = ((seed | spread) ^ spread & 0x344) + (Integer.reverse(mix) ^ mix);
        int mixed = spread >>> (input & 0x1f) ^ (seed + mix) * 937 ^ spread;
        // Parsed as mixed ^ (folded ^ Integer.rotateLeft(...)). Only the low five bits of folded
        // control the inner left shift.
        return mixed ^ (folded ^ Integer.rotateLeft((mixed << (folded & 0x1f)) + (folded - folded) ^ mix, 15));
    }

    /**
     * Counts up to 32 keys under trimmed-key-plus-hex-tag names, like the other counting methods.
     * Here the key's hash enters only when mix is rebuilt from mixed. Null keys count under the
     * bare tag.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725431900;
        int acc = reverse ^ 0x2b3d365c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            int base = seed;
            // Parsed as (state + base) & 3. Only the values 0 and 3 change a register.
            int branch = state + base & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= mix & 0x118 ^ (base | mix);
                    } else {
                        Integer.rotateLeft(acc, acc & 0x1f);
                    }
                }
            } else {
                state += (acc + acc) * 665;
            }
            int[] terms = new int[3];
            int shift = state & 0x1f;
            int rotateLeft = Integer.rotateLeft(acc, shift);
            terms[0] = (state | state) ^ state & 0x2e3;
            terms[1] = rotateLeft << shift;
            terms[2] = (rotateLeft | rotateLeft) ^ rotateLeft & 0x2b2;
            // Three rounds each subtract a term whose rotation amount comes from the matching
            // terms entry, so all three terms shape rotateLeft.
            for (int round = 0; round < 3; round++) {
                rotateLeft -= acc - seed + Integer.rotateLeft(state, terms[round] & 0x1f);
            }
            int mixed = rotateLeft + acc * acc + (state - acc);
            acc ^= acc * state - ((state | mixed) ^ state & 0x2e8);
            mix = mixed - ((mixed | hash) ^ mixed & 0x1c);
            String raw = keys[index];
            // The tag uses a 0 to 0x1f mask, so it is one or two hex digits appended directly
            // after the trimmed key.
            String cand = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x1f);
            Integer prev = map.get(cand);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(cand, total);
        }
        return map;
    }

    /**
     * Folds at most 32 longs in forward order. Each long is reduced to the xor of its halves
     * before mixing, and null gives a result from the starting registers alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725432243;
        int acc = reverseBytes ^ 0x2b3d37b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                state ^= state ^ state;
            }
            int mixed = acc + (mix * state ^ (mix + mix) * 407);
            mix += mixed ^ folded;
            int base = seed;
            acc = mixed + (((state | base) ^ state & 0x19) - (mixed - folded));
            // Signed comparison after a wrapping subtraction. It decides whether state is rebuilt
            // from a shifted copy of itself or from mix and seed.
            if (state - base > folded) {
                int spread = state - ((state << (state & 0x1f)) + (acc ^ acc));
                state = spread ^ (mix + spread ^ acc - spread);
            } else {
                state = (base + mix) * 647;
            }
        }
        // High half from the rotate-add-xor expression and low half from mix as an unsigned int.
        return (long) (Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts up to 32 keys under trimmed-key-plus-hex-tag names. The registers advance once per
     * entry, so the same key gets tags that follow the position where it appears.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725431582;
        int acc = bitCount ^ 0x2b3d351e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            Integer.rotateLeft(acc, (key == null ? 0 : key.hashCode()) & 0x1f);
            state ^= state ^ mix;
            acc = mix ^ state;
            for (int round = 0; round < 2; round++) {
                mix -= mix * acc;
            }
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Returns one derived int per input, at most 32, and null gives an empty array. The value
     * enters twice: multiplied into mixed and byte-reversed into acc near the end of each step.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725432018;
        int acc = reverseBytes ^ 0x2b3d36d2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mixed = acc * value + (mix ^ state);
            state ^= acc - acc - ((seed | mixed) ^ mixed & 0x1da);
            int spread = Integer.rotateRight(mixed, mixed & 0x1f) + (mixed ^ mixed) ^ mixed;
            mix = spread - ((state ^ spread) - (Integer.reverse(acc) ^ state));
            int rounds = 2;
            do {
                // Runs twice, with rounds 2 then 1. Integer.lowestOneBit of 2 and of 1 is the
                // number itself, so the test compares state with a copy that has bit 1 or bit 0
                // flipped.
                if ((Integer.lowestOneBit(rounds) ^ state) <= state) {
                    acc = Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    acc = ((state | rounds) ^ state & 0x18c) + (acc + mix);
                }
            } while (--rounds > 0);
            // acc += reverseBytes(value) ^ acc, so each byte of value lands in a different byte
            // position of acc.
            acc += Integer.reverseBytes(value) ^ acc;
            out[index] = Integer.rotateLeft(mix, 31) + acc ^ state;
        }
        return out;
    }

    /**
     * A new MixingHasher is created on every call, and its mixInt result is the only way input
     * enters. Everything after that mixes the hashed value with seed.
     */
    public int mixWithHasher(int input) {
        int hashed = new MixingHasher().mixInt(input);
        int state = seed ^ hashed;
        int reverse = Integer.reverse(state);
        int mix = 725432189;
        int acc = reverse ^ 0x2b3d377d;
        Integer.bitCount(725432189);
        for (int round = 0; round < 2; round++) {
            // Unsigned shifts fill with zeros, and each of the two rounds shifts by seed & 0x1f,
            // so bits shifted out of mix are lost rather than rotated back.
            mix >>>= seed & 0x1f;
        }
        int spread = acc ^ (Integer.rotateRight(state, mix & 0x1f) ^ (state + hashed) * 659) ^ mix - hashed + (Integer.bitCount(mix) ^ mix);
        int rotateRight = Integer.rotateRight(state, hashed & 0x1f);
        int base = seed;
        int folded = mix ^ rotateRight - (state - base);
        int mixed = hashed + folded ^ (folded + spread) * 595 ^ state;
        // Only one branch runs. The first sets mixed to folded - folded before the final combine,
        // and the second enlarges spread instead.
        if (folded + mixed != spread) {
            folded = (spread | folded) ^ spread & 0x260;
            mixed = folded - folded;
        } else {
            spread += (mixed ^ base) + ((spread | folded) ^ spread & 0x27f);
        }
        int sum = spread + folded;
        return mixed ^ Integer.rotateLeft(folded, 29) ^ sum;
    }

    /**
     * Cuts the reversed first 64 characters into pieces wherever bit 1 of the mixed value is clear
     * (mask 2). Null gives an empty array and no piece is empty.
     */
    public String[] splitBySeed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725432324;
        int acc = reverse ^ 0x2b3d3804;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mixed = state - (acc ^ acc);
            // ch is widened to int before the addition, and the signed comparison selects between
            // two ways of updating state and mix.
            if (mix + ch < mixed) {
                state = mixed - (acc + mixed);
                mix = acc + acc ^ (seed + acc) * 115;
            } else {
                state = mixed ^ mix;
            }
            Integer.reverseBytes(mix);
            for (int round = 0; round < 2; round++) {
                acc ^= state >> (acc & 0x1f);
            }
            acc ^= seed ^ state;
            mix = mix - (state >>> (mix & 0x1f)) + ((acc << (acc & 0x1f)) + Integer.rotateLeft(acc, ch & 0x1f));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 18) - acc ^ state) & 2) == 0) {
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
     * Produces one character in 32 to 95 per position of the first 64 characters, read back to
     * front. Unlike encodeText, each character's code feeds the registers. Null or empty text
     * gives "".
     */
    public String foldText(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = (state + 725431883) * 469;
            int mixed = base * base - (state + state) * 411;
            // Parsed as (state << (ch & 0x1f)) & 3. Any shift of 2 or more clears both low bits,
            // so characters whose low five bits are 2 or more lead to branch 0.
            int branch = state << (ch & 0x1f) & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mixed += Integer.rotateLeft(725431883, seed & 0x1f) ^ mixed * 725431883;
                        } else {
                            step = state - seed ^ 0x2b3d364b;
                            mixed ^= step;
                        }
                    } else {
                        step = (725431883 + mixed) * 291 - ((mixed | state) ^ mixed & 0xa2);
                        mixed ^= step;
                    }
                } else {
                    step = Integer.lowestOneBit(ch) ^ state;
                    mixed ^= step;
                }
            } else {
                state ^= (Integer.bitCount(seed) ^ 0x2b3d364b) + seed * state;
            }
            state = (state ^ Integer.bitCount(state) ^ (mixed + mixed) * 687) + (ch * 725431883 - Integer.rotateLeft(mixed, mixed & 0x1f));
            // (x & 0x3f) + 32 keeps every emitted char in the printable range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(725431883, 15) + mixed ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the reversed first 64 characters into pieces wherever bit 2 of the mixed value is clear
     * (mask 4). No piece is empty.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725431822;
        int acc = reverse ^ 0x2b3d360e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc = acc * state + Integer.rotateRight(mix, mix & 0x1f) - ((Integer.lowestOneBit(state) ^ state) - (Integer.bitCount(mix) ^ state));
            mix -= state * acc;
            int mixed = state - ((mix | state) ^ mix & 0x1ac);
            for (int round = 0; round < 2; round++) {
                mixed ^= mix - acc;
            }
            int rounds = 3;
            // Three rounds, with rounds going 3, 2, 1. The test mixed + acc > acc uses wrapping
            // addition, so it is not simply mixed > 0.
            do {
                if (mixed + acc > acc) {
                    mix -= acc ^ mix;
                } else {
                    acc -= mixed >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            state = mixed + ((mixed | mix) ^ mixed & 0x91);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 11) - acc ^ state) & 4) == 0) {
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
     * Produces min(64, max(0, count)) longs. count is xored into seed to start x, so each count
     * gives its own sequence. Each element packs the y/x mix into the high half and the masked
     * literal into the low half.
     */
    public List<Long> mixToLongList(int count) {
        int x = seed ^ count, y = Integer.reverse(x) ^ 0x2F61E5AE;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The phase for step i comes from the low two bits of a fixed multiple of i. It is 0
            // to 3 and picks one of the four switch cases.
            int phase = (794944942 * i) & 3;
            switch (phase) {
                case 0:
                    x -= y << (seed & 31);
                    break;
                case 1:
                    x += (seed + y) * 123;
                    break;
                case 2:
                    y ^= x * x + (794944942 + x) * 871;
                    break;
                case 3:
                    y ^= 794944942 * x;
                    break;
                default:
                    x = y ^ y ^ ((y | i) ^ y & 0x2E1);
                    break;
            }
            int mixed = x * 794944942;
            y = (y ^ (seed ^ 0x2F61E5AE) + mixed) - (x + x ^ Integer.rotateRight(x, i & 31));
            x ^= mixed ^ x - y;
            // Widened to long before << 32. The & 0xFFFFFFFFL binds tighter than ^, so the low
            // half is the unsigned literal.
            result.add((long) (Integer.rotateLeft(794944942, 15) + y ^ x) << 32
                       ^ 794944942 & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Folds at most 32 longs in forward order, each reduced to the xor of its halves. The input
     * reaches the registers only through z.
     */
    public long mixLongs(long[] values) {
        int x = seed;
        int y = 794945258;
        int z = Integer.bitCount(x) ^ 0x2F61E6EA;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int v = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                x = x * seed - Integer.rotateRight(x, seed & 31);
            }
            for (int j = 0; j < 4; j++) {
                y ^= z >> (x & 31) ^ seed + z;
                x ^= y + z;
            }
            z = (z ^ z - v + (x - seed)) + (Integer.rotateRight(x, y & 31) ^ (y ^ y));
            y -= y - z + (z ^ x);
        }
        // High half from Integer.rotateLeft(y, 26) + z ^ x, and low half is y as an unsigned int.
        return (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Builds a new map whose keys are prefix + key + an unpadded hex tag of a full 32-bit mixed
     * int, and whose values are copied as strings. Order follows the source map's iteration. A
     * null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 794945629;
        int z = Integer.bitCount(x) ^ 0x2F61E85D;
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for null values
            // below, so nulls survive as text.
            String key = String.valueOf(entry.getKey());
            y = y - (x - z) ^ (Integer.reverseBytes(seed) ^ x);
            int j = 3;
            do {
                y = Integer.rotateRight(y ^ z >>> (x & 31), z & 31);
            } while (--j > 0);
            x ^= Integer.rotateRight(y, y & 31) + (z + x) * 437;
            String hex = Integer.toHexString(Integer.rotateLeft(y, 1) - z ^ x);
            // If two generated keys coincide, the later put replaces the earlier value, and the
            // entry keeps its first insertion position.
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    /**
     * Returns six counters filled from at most the first 64 characters in forward order. Each
     * character adds 1 to 4 to one counter, and null or empty input leaves all six at 0.
     */
    public int[] hashCharsToBuckets(String input) {
        int x = seed;
        int y = 794944820;
        int z = Integer.reverseBytes(x) ^ 0x2F61E534;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // (x ^ c) & 3 lies in 0 to 3, so one of the four numbered cases runs for each
            // character.
            switch ((x ^ c) & 3) {
                case 0:
                    x ^= (seed | x) ^ x & 0xA0;
                    break;
                case 1:
                    y *= z;
                    break;
                case 2:
                    z ^= y + c;
                    break;
                case 3:
                    y ^= x >>> (z & 31) ^ (y ^ z);
                    break;
                default:
                    y ^= Integer.reverseBytes(z);
                    break;
            }
            y -= (y | seed) ^ y & 726;
            int t = z ^ y * z;
            int u = t + (t ^ c ^ x * x);
            z = u - ((seed | x) ^ x & 0x17B ^ (Integer.reverse(x) ^ u));
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateRight(x, x & 31) - (x >> (seed & 31));
            }
            x -= (c | x) ^ x & 0x38A ^ Integer.rotateLeft(y, z & 31);
            int hash = (Integer.rotateLeft(y, 25) - z ^ x) & 0x7FFFFFFF;
            // The masked hash is non-negative, so hash % 6 is a valid index 0 to 5. The increment
            // (z & 3) + 1 is 1 to 4.
            buckets[hash % 6] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 characters, back to front, starting from value ^ seed.
     * Characters reach only y. x is changed just by the fixed xor at the end of each step, so it
     * alternates between two values.
     */
    public int hashPrefixInt(String input, int value) {
        int x = value ^ seed, y = Integer.bitCount(x) ^ 0x2F61E5D2;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int j = 4;
            // Four rounds with j going 4 down to 1. The else arm subtracts x ^ (j - 1), so each
            // round uses a different small xor.
            do {
                if (y - x == 15) {
                    y = y * y ^ (x ^ x);
                } else y += ((y | x) ^ y & 164) - (x ^ (j - 1));
            } while (--j > 0);
            int t = y + (c ^ y);
            y = t + (seed + t);
            // Xoring the same constant twice restores x. After an even number of characters x is
            // back to value ^ seed, and after an odd number it differs by that constant.
            x ^= 0x0A509DD4;
        }
        return Integer.rotateLeft(794944978, 21) - y ^ x;
    }

    /**
     * Hashes at most the first 64 characters, back to front, starting from value ^ seed. Each
     * character enters through the inner rounds and through c * z in the new x.
     */
    public int foldStringWithSeed(String input, int value) {
        int x = value ^ seed;
        int y = 794945074;
        int z = Integer.bitCount(x) ^ 0x2F61E632;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            z = z & 664 ^ (z | x);
            y ^= (y + x) * 585;
            int p = x - Integer.rotateLeft(z, z & 31);
            int j = 3;
            // Three rounds. The test y * (j - 1) >= p multiplies by 2, 1 and then 0, so the last
            // round compares 0 against p.
            do {
                if (y * (j - 1) >= p) y += p ^ c;
                else z += (y + z) * 967 + (seed + p) * 975;
            } while (--j > 0);
            int t = p - ((z >> (z & 31)) + (y >> (c & 31)));
            x = t ^ (c * z ^ seed * t);
        }
        return Integer.rotateLeft(y, 7) + z ^ x;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-tag names. The first sighting stores 1
     * and repeats add 1, with first-seen order kept by the LinkedHashMap. Null strings hash as 0
     * and count under the bare tag.
     */
    public Map<String, Integer> countStringHashes(String[] strings) {
        int x = seed;
        int y = 794944811;
        int z = Integer.bitCount(x) ^ 0x2F61E52B;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strings[i];
            int hc = (str == null) ? 0 : str.hashCode();
            int shift = hc & 31;
            int t = x + (z + x ^ Integer.rotateLeft(x, shift));
            int u = t ^ (hc * t ^ Integer.rotateLeft(z, z & 31));
            int k;
            // y + u >= y uses wrapping addition, so the result depends on overflow as well as the
            // sign of u.
            if (y + u >= y) {
                int rotated = Integer.rotateRight(z, shift);
                k = rotated ^ Integer.lowestOneBit(rotated);
            } else {
                y = y & 0x164 ^ (y | y);
                k = u - z;
            }
            int w = k ^ y;
            z = Integer.rotateRight(u, w & 31);
            x = u ^ (Integer.reverse(w) ^ z);
            y = w + (((x | w) ^ x & 0x2DA) + (z ^ x));
            String baseKey = (str == null) ? "" : str.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(y, 21) - z ^ x) & 31);
            String key = baseKey + hex;
            Integer m = counts.get(key);
            // A missing entry maps to 1, otherwise the old count plus 1, which auto-unboxes and
            // reboxes the Integer.
            counts.put(key, (m == null) ? 1 : m + 1);
        }
        return counts;
    }

    /**
     * Like mixMapEntries: every entry is rewritten to prefix + key + hex tag with its value kept
     * as a string. The key's String.hashCode, which for a null key is that of "null", shapes the
     * tag.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 794945101;
        int z = 0x2F61E64D ^ Integer.reverse(x);
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey()), hex;
            int h = key.hashCode();
            int t;
            // Signed comparison after wrapping subtraction, choosing how t is built from x and z
            // before the registers are reset.
            if (y - x <= z) {
                int shift = x & 31;
                int u = Integer.rotateRight(z, shift) + (z << shift);
                t = u - Integer.rotateLeft(u, y & 31);
            } else {
                t = x ^ ((x | z) ^ x & 960);
            }
            y = t ^ z ^ (t ^ t);
            x = z - y - (seed + y) * 995 - ((y | h) ^ y & 0x1CD);
            y += (x >> (x & 31)) + Integer.rotateRight(x, h & 31);
            x = (x + y) * 269 ^ z + x;
            // toHexString prints the int as unsigned without leading zeros, so tags vary from one
            // to eight hex digits.
            hex = Integer.toHexString(Integer.rotateLeft(y, 17) - z ^ x);
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    /**
     * Returns 13 counters filled from at most the first 64 characters in forward order, each
     * character adding 1 to 4 to one counter.
     */
    public int[] histogramByHash(String input) {
        int x = seed;
        int y = 794945315;
        int z = Integer.reverse(x) ^ 0x2F61E723;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int shift = y & 31;
            int t = x + (y + x - (z >> shift));
            // Parsed as ((t | y) ^ (t & 187)) <= 24. When true, the character's highest set bit
            // replaces t, which is the only point where c enters.
            if (((t | y) ^ t & 187) <= 24) {
                t = Integer.highestOneBit(c) ^ y;
            } else {
                y += Integer.rotateLeft(y, shift);
            }
            int u = y + (t >>> (z & 31) ^ (y ^ t));
            int w = t + seed * u;
            y = Integer.reverseBytes(u) ^ w;
            x = (w + z) * 461;
            // The sign bit is cleared before % 13, so k is always in 0 to 12.
            int k = ((Integer.rotateLeft(y, 24) + z ^ x) & 0x7FFFFFFF) % 13;

            buckets[k] += ((z & 3) + 1);
        }
        return buckets;
    }

    /**
     * Unlike the reversed splitters, this walks the first 64 characters front to back, so each
     * piece keeps its original order and joining the pieces gives the capped text. A cut follows
     * any character after which the low three mixed bits are clear.
     */
    public String[] splitByLowBits(String s) {
        if (s == null) s = "";
        int n = Math.min(s.length(), 64), s1 = seed, s2 = Integer.reverseBytes(s1) ^ 0x2F61E5E0;
        int s3 = 794944992;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // An arithmetic right shift compared with the unshifted value. It decides whether s2
            // is rebuilt from s3 and the character or zeroed.
            if (s3 >> (seed & 31) != s3) {
                s2 = (Integer.lowestOneBit(s3) ^ s3) + (s3 + c);
            } else {
                s2 ^= s2;
            }
            int t = s2 ^ s2 + s3;
            s1 -= Integer.rotateRight(s1, s1 & 31);
            s3 = s3 - (Integer.rotateRight(s3, s1 & 31) + (s3 + t) * 449) - (t - seed);
            s2 = t * s3;
            sb.append(c);
            if (((Integer.rotateLeft(s3, 26) ^ s1 ^ s2) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the reversed first 64 characters wherever bit 0 of the mixed value is clear. No piece
     * is empty, and null gives an empty array.
     */
    public String[] splitByHashBoundary(String s) {
        int x = seed;
        int y = 794945482;
        int z = Integer.bitCount(x) ^ 0x2F61E7CA;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y ^ seed * x;
            int u = x ^ (x + z) * 987;
            int w = u + ((u + u) * 693 ^ (Integer.highestOneBit(c) ^ z));
            int v;
            // Parsed as ((z | w) ^ (z & 288)) != t. The equal case is the only one where the
            // character feeds v directly.
            if (((z | w) ^ z & 288) != t) {
                v = w - w ^ (Integer.lowestOneBit(t) ^ t);
                Integer.rotateRight(t, v & 31);
            } else {
                v = w - (z + w + (t + c));
            }
            y = v + z;
            x = v - (Integer.rotateRight(v, seed & 31) ^ ((y | y) ^ y & 572));
            sb.append(c);
            if (((Integer.rotateLeft(y, 24) - z ^ x) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Does not sort the input itself. It first derives one int per input (at most 32) from running
     * registers, then sorts those derived ints. desc false gives ascending order, true descending.
     */
    public int[] sortInts(int[] ints, boolean desc) {
        int s1 = seed, s2 = Integer.reverseBytes(s1) ^ 0x2F61E48C;
        int s3 = 794944652;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            s2 += (s1 ^ s3) + (s3 + v) * 363;
            int t = s3 - (s3 * s3 ^ (Integer.bitCount(s3) ^ s3));
            int u = t + (Integer.reverseBytes(seed) ^ s2 ^ ((s2 | t) ^ s2 & 0x23D));
            if (seed + u > v) s1 = s1 - Integer.rotateLeft(s2, v & 31) + (Integer.bitCount(u) ^ u);
            else s2 -= s1 - u;
            s3 = u + (s2 + v + Integer.rotateRight(s1, s2 & 31));
            s1 ^= s1 + s1 + (s2 + s1) * 779;
            switch ((s2 * s3) & 3) {
                case 0:
                    s2 -= v * s3;
                    break;
                case 1:
                    s3 = s3 - s1 + ((s1 | s2) ^ s1 & 0x3B1);
                    break;
                case 2:
                    s1 += Integer.rotateLeft(s1, s1 & 31);
                    break;
                case 3:
                    s2 = Integer.rotateLeft(s2, s3 & 31);
                    break;
                default:
                    s1 = (Integer.bitCount(s1) ^ s1) + s1 * v;
                    break;
            }
            sorted[i] = Integer.rotateLeft(s3, 8) ^ s1 ^ s2;
        }
        // Insertion sort: each element is shifted left past larger ones (or smaller ones for
        // desc). For [5, 3, 4] ascending, step 1 moves 3 before 5 giving [3, 5, 4], and step 2
        // moves 4 between them giving [3, 4, 5].
        for (int i = 1; i < n; i++) {
            int key = sorted[i], j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order and are never moved past each other.
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Folds at most 16 rows by 16 columns in row-major order, skipping null rows. The result packs
     * the y/z/x mix in the high half and y as unsigned in the low half.
     */
    public long hashIntRows(int[][] matrix) {
        int x = seed;
        int y = 794944793;
        int z = Integer.reverse(x) ^ 0x2F61E519;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int t = z ^ x - y + (z - z);
                int u = t - ((Integer.lowestOneBit(y) ^ t) + (t ^ y));
                // y - seed < value uses wrapping subtraction. The branch decides whether the cell
                // value is added into u or x is adjusted instead.
                if (y - seed < value) {
                    y ^= x ^ y;
                    u += value + x;
                } else {
                    x -= seed * x - (y ^ x);
                }
                for (int i = 0; i < 2; i++) {
                    y = y & 0x52 ^ (y | x);
                    x -= y - x - (x + y) * 773;
                }
                z = u + (x + y) * 711;
            }
        }
        return (long) (Integer.rotateLeft(y, 31) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Folds at most 16 by 16 cells row by row, skipping null rows. Each cell value reaches z
     * through the rotation amount v & 31 and, in one switch case, reaches u directly.
     */
    public long foldIntMatrix(int[][] m) {
        int x = seed;
        int y = 794944943;
        int z = Integer.bitCount(x) ^ 0x2F61E5AF;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c], k = y + (x >>> (y & 31));
                int u = seed + k + ((x + (k - x ^ x - k) | z) ^ z & 0xF1);
                z ^= (Integer.highestOneBit(k) ^ k) != 7 ? Integer.rotateLeft(k, v & 31) : (seed + u) * 773;
                // (Integer.reverseBytes(u) ^ k) & 3 is 0 to 3, so exactly one numbered case runs.
                switch ((Integer.reverseBytes(u) ^ k) & 3) {
                    case 0:
                        z = k - k ^ z;
                        break;
                    case 1:
                        z += k - u ^ (u + k) * 81;
                        break;
                    case 2:
                        u -= v + u;
                        break;
                    case 3:
                        z += (u >>> (seed & 31)) + (Integer.reverse(seed) ^ u);
                        break;
                    default:
                        z += u >>> (k & 31);
                        break;
                }
                y = k + (seed * k - Integer.rotateLeft(k, u & 31));
                int w = y | z;
                x = u + ((y & 0x12C ^ w) - (w ^ z & 0x4A));
            }
        }
        return (long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most the first 64 characters in forward order, starting from value ^ seed. Each
     * character enters through z * c and c ^ t in the new y.
     */
    public int hashStringWithSeed(String input, int value) {
        int x = value ^ seed;
        int y = 794945203;
        int z = Integer.reverse(x) ^ 0x2F61E6B3;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = x - x ^ Integer.rotateLeft(y, seed & 31);
            y = (y ^ z * c) - (c ^ t);
            x = t * y - (t ^ y);
            int k = 4;
            // Four rounds each xor z - y into x and advance y, with rotation and shift amounts
            // fixed by seed.
            do {
                x ^= z - y;
                y += Integer.rotateLeft(z, seed & 31) ^ y >>> (seed & 31);
            } while (--k > 0);
            int u = y | z;
            if ((y & 0xE3 ^ u) != y) {
                x ^= z >>> (y & 31);
                y -= u ^ y & 0x45;
            } else {
                z += z >>> (seed & 31) ^ z + z;
            }
        }
        return Integer.rotateLeft(y, 28) + z ^ x;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0 to 3 of a TreeMap that iterates
     * in ascending bucket order. Each stored number is v ^ z, not the original value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int x = seed;
        int y = 794945179;
        int z = Integer.reverseBytes(x) ^ 0x2F61E69B;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            // The array captures three terms from x before the loop, so all three rounds use these
            // snapshots.
            int[] mix = new int[]{
                    (x | x) ^ x & 0x102,
                    Integer.rotateRight(x, x & 31),
                    x * v
            };
            for (int j = 0; j < 3; j++) y ^= (mix[j] + y) * 887 + (z >>> (seed & 31));
            int t = x + x;
            int u = t - (y - v - (x << (t & 31)));
            int w = x + (u * y - u * seed);
            int q = u + (w - y != 30 ? (w + (y - u)) * y : u ^ y);
            x = q - q;
            z = q - (q << (x & 31) ^ x >>> (seed & 31));
            // The sign bit is cleared before % 4, so the bucket is 0 to 3.
            int bucket = ((Integer.rotateLeft(y, 25) + z ^ x) & 0x7FFFFFFF) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(v ^ z);
        }
        return groups;
    }

    /**
     * Like sortInts, this sorts derived ints rather than the inputs, here with a selection sort.
     * Each pass finds the smallest (or largest when desc) remaining element and swaps it into
     * position i.
     */
    public int[] sortIntsSelection(int[] ints, boolean desc) {
        int x = seed, j = Integer.reverseBytes(x) ^ 0x2F61E69C;
        int y = 794945180;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            x += (y - 1 == x) ? y >> (seed & 31) ^ (Integer.lowestOneBit(v) ^ j)
                    : (Integer.highestOneBit(y) ^ j) - (seed + x) * 561;
            y = (y * x ^ (x ^ seed)) - (x - seed);
            j -= (j + y) * 837;
            if (j * y <= y) {
                x += (y << (j & 31)) - (x >>> (y & 31));
                y = Integer.rotateRight(j, v & 31) + (y & 0x321 ^ (y | j));
            } else {
                j = x ^ v;
            }
            out[i] = Integer.rotateLeft(y, 7) - j ^ x;
        }
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int p = i + 1; p < n; p++) {
                // The strict comparison keeps the first of several equal extremes as k, so a swap
                // happens only when a strictly better element exists.
                if (desc ? out[p] > out[k] : out[p] < out[k]) k = p;
            }
            if (k != i) {
                int tmp = out[i];
                out[i] = out[k];
                out[k] = tmp;
            }
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, skipping null rows. Each cell value k picks
     * the branch, sets rotation amounts and is added into y.
     */
    public long hashIntMatrix(int[][] m) {
        int x = seed;
        int y = 794945321;
        int z = Integer.reverseBytes(x) ^ 0x2F61E729;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int k = m[r][c], shifted = y + (x << (z & 31));
                // Parsed as ((x | seed) ^ (x & 750)) >= k, a signed comparison against the cell
                // value itself.
                if (((x | seed) ^ x & 750) >= k) {
                    int u = z + ((shifted ^ z) + (x << (k & 31)));
                    z = u ^ u - seed + (u + u) * 383;
                } else {
                    int shift = x & 31;
                    x = Integer.rotateLeft(x, shift) ^ z >>> shift;
                }
                x ^= Integer.rotateLeft(shifted, k & 31);
                int w = shifted ^ Integer.rotateRight(z, seed & 31);
                y = (w & 105 ^ (w | z)) + (k + w);
            }
        }
        return (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * x is symmetric in a and b, but the final rotateRight uses a & 31 alone, so mixTwoInts(a, b)
     * and mixTwoInts(b, a) can differ.
     */
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed, y = Integer.reverse(x) ^ 0x2F61E673;
        int shift = y & 31;
        int t = x ^ ((0x2F61E673 | x) ^ 113 ^ y >>> shift);
        int u = y - (t + (Integer.rotateLeft(t, 19) ^ Integer.rotateLeft(t, t & 31)))
                + (794945139 - (Integer.rotateRight(y, shift) == 17 ? 794945139 - y ^ (seed ^ y) : y - seed) + y);
        // Parsed as rotateRight(u, a & 31) ^ (u >> (u & 31)) ^ (rotateLeft(u, 7) - (y ^ ((y + u) *
        // 157))).
        return Integer.rotateRight(u, a & 31) ^ u >> (u & 31)
                ^ Integer.rotateLeft(u, 7) - (y ^ (y + u) * 157);
    }

    /**
     * Mixes a, b and seed into x, w and u, takes the greatest common divisor of two positive longs
     * built from |a| and |b|, then xors in a last mixed int. The int is sign-extended when
     * widened.
     */
    public long pairHashLong(int a, int b) {
        int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x2F61E82D;
        int j = 4;
        // Four rounds, and in each only one of y or x moves. The shift 794945581 << (x & 31)
        // discards bits past bit 31.
        do {
            if (y - x < x) {
                y += (x << 13) - (794945581 << (x & 31));
            } else {
                x -= (seed | y) ^ y & 986;
            }
        } while (--j > 0);
        int t = 794945581 + (y + y ^ (Integer.lowestOneBit(a) ^ y));
        int[] parts = {x - y, y >>> (x & 31)};
        for (int k = 0; k < 2; k++) {
            y = (parts[k] | x) ^ x & 0x1A5;
        }
        int u = y - x * x;
        int w = t ^ (t ^ a ^ (seed ^ u));

        // Casting to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648 instead of a
        // negative int. Adding 0 to 255 plus 1 makes A and B at least 1, so the first A % B never
        // divides by zero.
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0) {
            // For A = 12 and B = 18: remainder 12 gives A = 18, B = 12; remainder 6 gives A = 12,
            // B = 6; remainder 0 gives A = 6, B = 0. The loop ends with the divisor 6 in A.
            long rem = A % B;
            A = B;
            B = rem;
        }
        return A ^ (x ^ Integer.rotateLeft(w, 23) + u);
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 input characters in forward order.
     * Each character reaches the registers through the rotation amount c & 31 and through y = u +
     * (c + x).
     */
    public String scrambleText(String input) {
        int x = seed;
        int y = 794945299;
        int z = Integer.reverseBytes(x) ^ 0x2F61E713;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = x - seed - (y ^ y);
            int u = t + (t - x ^ Integer.rotateRight(z, c & 31));
            z = (x ^ u) - (z + seed) * 285;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test z + 0 > z is false, so the else arm runs. For j = 1 it is
                // true unless z is Integer.MAX_VALUE, where z + 1 wraps negative.
                if (z + j > z) z -= z - u;
                else
                    z += (Integer.reverse(seed) ^ z) - (x ^ j);
            }
            y = u + (c + x);
            x -= (seed | y) ^ y & 214;
            sb.append((char) (32
                               + (((Integer.rotateLeft(y, 4) - z ^ x) & 63)))
            );
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 characters. Each character enters
     * only through t, subtracted from y, and t then flows into y and x.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = 794944993;
        int z = Integer.reverse(x) ^ 0x2F61E5E1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = x + (y - s.charAt(i));
            switch ((z ^ z) & 3) {
                case 0:
                    t -= y - seed ^ y * z;
                    break;
                case 1:
                    Integer.rotateLeft(z, y & 31);
                    break;
                case 2:
                    z += (seed + z) * 209;
                    break;
                case 3:
                    z ^= y - seed;
                    break;
            }
            int u = z + t;
            y = u * 743 - u;
            x = t ^ y;
            z += x >>> (seed & 31);
            // Three rounds. y + z <= y with wrapping addition selects between shrinking y and
            // replacing z with seed * y.
            for (int j = 0; j < 3; j++) {
                if (y + z <= y) {
                    y -= Integer.rotateRight(x, z & 31) ^ seed * z;
                } else {
                    z = seed * y;
                }
            }
            sb.append((char) (32
                    + (
                                      ((Integer.rotateLeft(y, 21) + z ^ x) & 63)
                              )
            ));
        }
        return sb.toString();
    }

    /**
     * Cuts the reversed first 64 characters into pieces wherever the low two bits of the mixed
     * value are both clear, and returns the ArrayList directly. Pieces hold reversed text.
     */
    public List<String> splitByHash(String s) {
        int x = seed;
        int y = 794945566;
        int z = Integer.bitCount(x) ^ 0x2F61E81E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = z & 31;
            y ^= Integer.rotateRight(y, shift) + (x >>> shift);
            Integer.rotateRight(x, seed & 31);
            z = (x + y) * 311;
            for (int j = 0; j < 3; j++) {
                x = x - y + (x >> (y & 31));
            }
            int t = z * c;
            // t is z times the character code under wrapping multiplication, and the signed
            // comparison with y picks which register absorbs the character.
            if (t < y) {
                x = Integer.reverse(z) ^ z;
                y ^= t;
            } else {
                z ^= (Integer.reverseBytes(c) ^ y) + Integer.rotateRight(x, c & 31);
            }
            sb.append(c);
            if (((Integer.rotateLeft(y, 2) ^ x ^ z) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1. needle
     * also seeds x, so the derived values depend on it from the first element.
     */
    public int findMatchIndex(int[] values, int needle) {
        int x = seed ^ needle;
        int y = 794945372;
        int z = Integer.reverseBytes(x) ^ 0x2F61E75C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 4;
            do {
                if (Integer.rotateLeft(y, j & 31) != z) {
                    z -= Integer.rotateRight(y, seed & 31) + Integer.rotateLeft(y, x & 31);
                } else {
                    y -= z - y;
                }
            } while (--j > 0);
            int shift = x & 31;
            y -= y + x ^ Integer.rotateLeft(z, shift);
            z += y ^ v;
            // Parsed as (y - v) & 3, so the current value picks one of the four cases.
            switch (y - v & 3) {
                case 0:
                    y += y * y;
                    break;
                case 1:
                    y -= Integer.rotateRight(y, shift) ^ (Integer.highestOneBit(z) ^ y);
                    break;
                case 2:
                    z ^= x - z;
                    break;
                case 3:
                    z = z + y ^ (seed + z) * 571;
                    break;
                default:
                    x -= z >>> (z & 31) ^ (z ^ v);
                    break;
            }
            int product = v * x;
            x = x ^ Integer.reverseBytes(x) ^ product;
            if ((Integer.rotateLeft(y, 14) - z ^ x) == needle) match = i;
        }
        return match;
    }

    /**
     * Rewrites every entry to prefix + key + an unpadded hex tag, keeping values as strings. The
     * registers advance per entry in the source map's iteration order, so reordering the source
     * changes every later tag.
     */
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        Integer.reverse(x);
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        if (prefix == null) prefix = "";
        int y = 794945156;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int z = x - x ^ (x ^ y);
            for (int j = 0; j < 4; j++) {
                y ^= (Integer.reverse(z) ^ y) + (y >>> (x & 31));
                x -= y * x;
            }
            int w = x - Integer.rotateLeft(y, seed & 31);
            for (int j = 0; j < 2; j++) {
                w ^= (seed + z) * 15;
            }
            x = w * w + ((z | y) ^ z & 0x72);
            // The full 32-bit mixed int is printed as unsigned hex, one to eight digits, with no
            // separator between key and tag.
            String hex = Integer.toHexString(Integer.rotateLeft(y, 14) + z ^ x);
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-tag names. The first sighting stores
     * 1, repeats add 1, and first-seen order is kept.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int x = seed;
        int y = 794945055;
        int z = Integer.reverse(x) ^ 0x2F61E61F;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strings[i];
            int hc = (str == null) ? 0 : str.hashCode();
            int t = y ^ z * z + (z + hc);
            int[] shifts = {z + z, Integer.highestOneBit(hc) ^ x};
            for (int j = 0; j < 2; j++) {
                // Arithmetic right shifts keep z's sign, so a negative z tends toward -1 and a
                // non-negative z toward 0 as the shifts grow.
                z >>= shifts[j] & 31;
            }
            // Integer.lowestOneBit(1) is 1, so the test is (1 ^ z) > z. For even z, 1 ^ z is z + 1
            // and the test holds; for odd z it is z - 1 and the else arm runs.
            if ((Integer.lowestOneBit(1) ^ z) > z) {
                x -= t;
            } else {
                z ^= (seed + z) * 519;
            }
            int u = x ^ t + z;
            z += (t ^ Integer.reverse(t)) + (z + z);
            y = u * hc;
            x = y - seed + (hc ^ z);
            String baseKey = (str == null) ? "" : str.trim();
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(y, 24) - z ^ x) & 31);
            Integer m = counts.get(key);
            counts.put(key, (m == null) ? 1 : m + 1);
        }
        return counts;
    }

    /**
     * Like pairHashLong: the result is the greatest common divisor of |a| + (w & 0xFF) + 1 and |b|
     * + (u & 0xFF) + 1, xored with a sign-extended mix of w, u and t.
     */
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x2F61E72A;
        for (int j = 0; j < 2; j++) {
            x ^= x - a + (Integer.highestOneBit(seed) ^ x);
            y += y << 10;
        }
        int t = y + ((seed | 0x2F61E72A) ^ 8);
        int u = 794945322 - (Integer.rotateRight(794945322, t & 31) - (t - a));
        int w = x + ((u | a) ^ u & 0x2DD);

        // Both operands are at least 1 and widened before Math.abs, so Integer.MIN_VALUE is
        // handled and the first modulo has a non-zero divisor.
        long A = Math.abs((long) a) + (w & 0xFF) + 1L;
        long B = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0) {
            long rem = A % B;
            A = B;
            B = rem;
        }
        return A ^ (w ^ Integer.rotateLeft(u, 15) + t);
    }

    /**
     * Single-input fold. Four rounds stir y and z from value ^ seed, and value is then multiplied
     * into the final product.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = 794945384;
        int z = Integer.reverseBytes(x) ^ 0x2F61E768;
        int j = 4;
        do {
            z = (z + y) * 803;
            y ^= (y + z) * 573 + (y >>> (x & 31));
        } while (--j > 0);
        int t = x + ((z | y) ^ z & 0x35A);
        int u;
        // Parsed as ((seed | z) ^ (z & 0x139)) <= 29. Only the true arm adds value into t.
        if (((seed | z) ^ z & 0x139) <= 29) {
            u = z ^ z >>> (y & 31);
            t += value;
        } else {
            u = z - (t ^ z);
        }
        int product = value * u;
        int w = u - ((t ^ t) + (u >>> (product & 31)));
        return Integer.rotateLeft(product, 22) ^ t ^ w;
    }

    /**
     * Walks at most 16 rows by 16 columns, skipping null rows and reading each row right to left.
     * The result packs the y/z/x mix in the high half and y as unsigned in the low half.
     */
    public long foldIntRowsReversed(int[][] m) {
        int x = seed;
        int y = 794945111;
        int z = Integer.reverse(x) ^ 0x2F61E657;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][cols - 1 - c];
                int t = (z + y) * 15 ^ Integer.rotateRight(y, seed & 31);
                x -= y + x - (y >>> (seed & 31));
                int w = y | y;
                z = t + (y & 0x17D ^ w);
                // Parsed as (w ^ (y & 0x27B)) <= 18, choosing whether y absorbs x ^ z or x is
                // adjusted from y.
                if ((w ^ y & 0x27B) <= 18) {
                    y -= x ^ z;
                } else {
                    x -= (x | y) ^ x & 0x88;
                }
                y -= Integer.rotateLeft(y, y & 31);
            }
        }
        return (long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Runs one mixing step per element, up to 32, starting from seed. Null input skips the loop,
     * and the result then comes from the initial x, y and z.
     */
    public long mixLongsReversed(long[] values) {
        int x = seed;
        int y = 794944871;
        int z = Integer.reverseBytes(x) ^ 0x2F61E567;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int t = x - (x ^ y);
            int u;
            // Parsed as (Integer.lowestOneBit(seed) ^ z) > y, a signed comparison that picks
            // between two formulas for u.
            if ((Integer.lowestOneBit(seed) ^ z) > y) {
                u = t - ((Integer.reverseBytes(z) ^ t) + (y - z));
            } else {
                u = t ^ (Integer.bitCount(t) ^ t);
            }
            int w = z + u;
            int q = y - w * 341 ^ u * u ^ ((seed | u) ^ u & 0x13 ^ u * z);
            y = ((q | z) ^ z & 0x296) + (q ^ q);
            x = u - w * 773;
        }
        // Widened before << 32. The high half comes from Integer.rotateLeft(y, 27) - z ^ x and the
        // low half is y as unsigned.
        return (long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }
}
