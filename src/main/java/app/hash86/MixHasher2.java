/*
 * Turns ints, longs, doubles, strings, arrays and maps into derived values, chunk lists,
 * histograms, sorted arrays or tagged maps, using one family of int mixing steps. Each method
 * seeds its own local accumulators from the public seed field and fixed constants. It then walks a
 * capped prefix of its input (32 elements, 64 characters, or 16 by 16 cells) and folds each
 * element into those locals with shifts, rotations and multiplications that wrap on overflow. No
 * method assigns to the fields, so calls may come in any order and share no state beyond seed.
 * Null arrays, strings and maps are treated as empty.
 */
package app.hash86;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash111.HashMixer4;

/**
 * Instances carry only seed and salt; every mixing value lives in method locals, so one instance
 * can serve any number of calls without carrying anything from one call to the next.
 */
public final class MixHasher2 {
    public final long salt;
    /**
     * Read by the methods at call time as their starting value; it is public and not final, so
     * reassigning it between calls changes what callers get back for the same input. With this
     * default, seed & 0x1f is 4, seed & 3 is 0 and lowestOneBit(seed) is 4.
     */
    public int seed = 251236;

    public MixHasher2() {
        salt = 926788799L;
    }

    // 1
    public int mixInt(int value) {
        // Builds three derived words from value and seed, then runs three loop updates before
        // returning. mixed ^ value cancels back to seed, so spread sees value through the
        // subtraction and the multiply by 95.
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x373dafad;
        int pivot = 926789549 - Integer.rotateLeft(state, 13);
        int key = state ^ (pivot ^ Integer.lowestOneBit(pivot));
        int spread = (mixed ^ value) - (key + value) * 95;
        // key appears on both sides of the xor and cancels, so result starts out as value ^ seed.
        int result = value ^ key ^ (seed ^ key);
        // rounds takes the values 3, 2 and 1 with one update each, and the check at 0 returns,
        // which gives exactly three updates. next is the value rounds will take next, and it is
        // also the bound each test compares against: 2, 1, then 0.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // By precedence this is result ^ (rotateLeft(...) - key), and the masked term
                // inside is (spread | key) ^ (spread & 0x3d9).
                return result ^ Integer.rotateLeft(((spread | key) ^ spread & 0x3d9) - (spread ^ seed), 29) - key;
            }
            // Precedence makes this (spread | key) ^ (spread & 0x23), compared as a signed int.
            // Any negative value passes, so result absorbs seed + key; larger values instead
            // rotate result into key.
            if (((spread | key) ^ spread & 0x23) <= next) {
                result ^= seed + key;
            } else {
                // The rotation distance spread & 0x1f is 0..31, and key changes here while spread
                // stays fixed for the whole loop.
                key += Integer.rotateRight(result, spread & 0x1f);
            }
            rounds = next;
        }
    }

    // 2
    public List<String> splitChunks(String text) {
        // Cuts the first 64 characters into consecutive chunks at points chosen by a running hash.
        // The same text and seed give the same cuts.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789739;
        int key = reverse ^ 0x373db06b;
        // Null text becomes empty and yields an empty list. A 100-character string contributes
        // only its first 64 characters.
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            int step = ((acc | key) ^ key & 0x3e2) + Integer.rotateRight(key, seed & 0x1f);
            // The right side uses the old state, and its two state terms cancel under xor, so
            // state becomes ch ^ (step - oldState).
            state ^= state ^ ch ^ step - state;
            int fold = step - state * state;
            int offset = state + key;
            for (int round = 0; round < 4; round++) {
                fold ^= key - state - (state + state);
            }
            // acc carries the per-character hash forward, so each cut decision depends on every
            // character read before it.
            acc = fold + ((fold ^ state) + offset * 113);
            // The character is appended before the test, so when the test passes it is the last
            // character of the chunk just closed. A cut happens when bits 1 and 2 of the mixed
            // value are both zero.
            cur.append(ch);
            if (((Integer.rotateLeft(state, 30) - key ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so joining the chunks reproduces the processed prefix
        // exactly and no chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 3
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 926789567;
        int key = bitCount ^ 0x373dafbf;
        // Only the first 32 values are scaled; a null array gives a zero-length result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, which hold only low mantissa
            // bits. For example 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            // acc is the only input to this step that changes between elements, so state walks
            // forward by an amount tied to the previous element's result.
            state ^= (key + seed) * 199 + Integer.rotateRight(acc, seed & 0x1f);
            int base = key ^ state;
            int mix = base - (acc + bits);
            for (int round = 0; round < 3; round++) {
                // Precedence gives mix + ((mix * mix) ^ (key + key)); the square wraps for large
                // mix.
                int square = mix + (mix * mix ^ key + key);
                mix = square ^ ((state | square) ^ state & 0x9e ^ state * state);
            }
            acc = mix + base;
            // The multiplier is 1..128, taken from the low seven bits of the mix. key is never
            // reassigned in this method, so every element shares the divisor |key| + 1. key is
            // cast to double before abs, so Integer.MIN_VALUE gives 2147483649 instead of a
            // negative divisor. Zero stays zero, and NaN or infinite inputs carry through.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 2) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 4
    public int rotateMix(int value) {
        // A pure function of value and seed with no loop: a two-bit selector picks one of three
        // adjustments, then a spread, a shift and a rotation produce the result.
        int mixed = value ^ seed;
        Integer.reverse(mixed);
        int rotated = Integer.rotateRight(mixed, seed & 0x1f);
        // Precedence groups this as (rotated + seed) & 3, giving 0..3. Selector 0 only moves
        // pivot. Selector 1 adds seed minus the pivot constant to rotated. Selectors 2 and 3 use
        // the byte-reversed seed.
        int sel = rotated + seed & 3;
        int pivot = 926788974;
        if (sel != 0) {
            int add;
            int sub;
            if (sel != 1) {
                add = Integer.reverseBytes(seed) ^ mixed;
                sub = 926788974 + rotated;
            } else {
                add = seed + mixed;
                sub = 926788974 + mixed;
            }
            rotated += add - sub;
        } else {
            pivot = 926788974 + (rotated ^ mixed);
        }
        // By precedence this is mixed ^ (rotateRight(mixed, mixed & 0x1f) + (rotated << (seed &
        // 0x1f))).
        int spread = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) + (rotated << (seed & 0x1f));
        int key = rotated ^ (Integer.reverseBytes(spread) ^ rotated) - (spread + rotated) * 155;
        // The arithmetic shift keeps the sign, so a negative pivot stays negative; with the
        // default seed the distance is 4.
        int shifted = pivot >> (seed & 0x1f);
        // The result is shifted ^ (rotateLeft(...) + key). The inner key << (key & 0x1f) drops any
        // bits shifted past bit 31.
        return shifted ^ Integer.rotateLeft(pivot + (key << (key & 0x1f) ^ ((shifted | pivot) ^ shifted & 0x246)), 9) + key;
    }

    // 5
    public int indexOfMatch(int[] data, int target) {
        // Scans up to 32 items and reports a position whose running hash equals target. Each
        // position's hash depends on every earlier item, so reordering data changes which index
        // can match.
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 926789193;
        int key = reverseBytes ^ 0x373dae49;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // -1 stands for no match, including a null or empty array.
        int out = -1;
        for (int pos = 0; pos < n; pos++) {
            int item = data[pos];
            // Both products wrap; by precedence the update is ((key + item) * 389) ^ ((state +
            // mixed) * 747).
            mixed += (key + item) * 389 ^ (state + mixed) * 747;
            int nextKey = key - (Integer.rotateLeft(state, seed & 0x1f) ^ key * key);
            int rounds = 2;
            do {
                mixed ^= mixed ^ state;
                state ^= mixed - state;
            } while (--rounds > 0);
            int sum = state + mixed;
            key = nextKey ^ sum * 315;
            // The selector is the low two bits of mixed * item. For item 0 the product is 0, and
            // state loses the top set bit of seed xored with itself.
            int sel = mixed * item & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        key ^= sum;
                    } else if (sel != 3) {
                        mixed -= Integer.reverseBytes(item) ^ state ^ ((seed | mixed) ^ mixed & 0x17);
                    } else {
                        state ^= mixed - seed ^ key + seed;
                    }
                } else {
                    state ^= mixed ^ key;
                }
            } else {
                state -= Integer.highestOneBit(seed) ^ state;
            }
            // The loop does not stop on a hit, so a later match overwrites an earlier one and the
            // method returns the last matching position.
            if ((Integer.rotateLeft(state, 16) + key ^ mixed) == target) out = pos;
        }
        return out;
    }

    // 6
    public int[] charHistogram(String s) {
        // Spreads the first 64 characters over eight bins using a running hash, adding a small
        // weight rather than a count to the chosen bin.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789406;
        int key = reverseBytes ^ 0x373daf1e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int pos = 0; pos < n; pos++) {
            char ch = str.charAt(pos);
            // (state ^ state) is zero, so step reduces to state + (key ^ ch).
            int step = state + ((state ^ state) + (key ^ ch));
            int next;
            // A signed comparison. If acc is Integer.MAX_VALUE, acc + 1 wraps to Integer.MIN_VALUE
            // and the first branch runs for any step except MIN_VALUE.
            if (acc + 1 < step) {
                next = step + (Integer.rotateRight(acc, step & 0x1f) ^ (step ^ acc));
            } else {
                next = step + (key + seed + (key - seed));
            }
            // key changes only by this multiplication, so after a U+0000 character key stays zero
            // for the rest of the string and the selector below is then 0.
            key *= ch;
            state = (next + acc) * 197;
            int sel = key * ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= ch + key;
                } else {
                    acc += (seed ^ state) + (acc << (ch & 0x1f));
                }
            } else {
                state += state * state;
            }
            acc ^= state - key;
            // Clearing the sign bit before % 8 keeps the index in 0..7, and (key & 3) + 1 adds 1
            // to 4. For n characters read, the bin totals therefore sum to between n and 4n.
            bins[((Integer.rotateLeft(state, 23) ^ acc ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return bins;
    }

    // 7
    public int searchIndex(int[] data, int target) {
        // Works like the other index searches: up to 32 items, -1 when nothing matches, and the
        // last matching position wins.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 926789704;
        int key = bitCount ^ 0x373db048;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int pos = 0; pos < n; pos++) {
            int item = data[pos];
            // The shift distance key & 0x1f is 0..31, and the masked part is (state | item) ^
            // (state & 0x33).
            int step = state - ((mixed << (key & 0x1f)) + ((state | item) ^ state & 0x33));
            state = step ^ key + step;
            mixed ^= (key | item) ^ key & 0x3bf;
            // Xoring state with its bit reversal makes bit 0 of the selector bit 0 ^ bit 31 and
            // bit 1 of the selector bit 1 ^ bit 30.
            int sel = (Integer.reverse(state) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed += item ^ key;
                    } else {
                        state = Integer.rotateLeft(mixed, mixed & 0x1f);
                    }
                } else {
                    state ^= Integer.rotateLeft(mixed, seed & 0x1f) + (mixed - mixed);
                }
            } else {
                key ^= state + mixed;
            }
            // By precedence the test is ((rotateLeft(state, 21) + key) ^ mixed) == target.
            if ((Integer.rotateLeft(state, 21) + key ^ mixed) == target) out = pos;
        }
        return out;
    }

    // 8
    public String[] splitTokens(String text) {
        // Cuts the first 64 characters into chunks using a running hash and returns them as an
        // array; null text gives an empty array.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 926789191;
        int key = bitCount ^ 0x373dae47;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            // Precedence gives acc += (acc | ch) ^ (acc & 0x39f), which folds the character into
            // acc.
            acc += (acc | ch) ^ acc & 0x39f;
            // Three rounds count down 2, 1, 0. key and state feed each other, and round is
            // subtracted inside, so each pass moves state by a different amount.
            for (int round = 2; round >= 0; round--) {
                key += acc ^ state;
                state -= acc - round;
            }
            // The selector comes from the low two bits of state xored with the top set bit of key;
            // that bit touches the low two bits only when key's highest set bit is bit 0 or 1.
            int sel = 3 & (Integer.highestOneBit(key) ^ state);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= Integer.rotateRight(state, ch & 0x1f);
                    } else {
                        key = Integer.bitCount(acc) ^ acc;
                    }
                } else {
                    key ^= Integer.rotateRight(acc, acc & 0x1f) + (acc ^ ch);
                }
            } else {
                acc ^= (state | key) ^ state & 0x235;
            }
            key = key ^ (acc ^ acc) ^ ((seed | acc) ^ acc & 0x12a);
            cur.append(ch);
            // A chunk ends whenever bit 0 of the mixed value is zero. As in the list version, the
            // character is added first and a non-empty tail is kept.
            if (((Integer.rotateLeft(state, 9) - key ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts to an array sized exactly to the number of chunks.
        return out.toArray(new String[out.size()]);
    }

    // 9
    public double[] weightDoubles(double[] values) {
        // Scales each of the first 32 values by a hash-derived factor. The low word of each
        // value's bits steers the hash, so equal values at different positions can still scale
        // differently.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 926789420;
        int key = bitCount ^ 0x373daf2c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            // The selector comes from the low two bits of acc ^ bits. Values 2 and 3 share a
            // branch, so there are three distinct updates.
            int sel = (acc ^ bits) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = state + key ^ (Integer.highestOneBit(seed) ^ state);
                } else {
                    state ^= seed * key;
                }
            } else {
                // The distance is the low five bits of the value's low word, 0..31, and the same
                // distance drives both rotations.
                int shift = bits & 0x1f;
                int rotated = Integer.rotateLeft(acc, shift);
                state += Integer.rotateRight(state, shift) ^ rotated;
            }
            int base = acc + (acc ^ acc ^ state + bits);
            int next = state + Integer.rotateLeft(key, bits & 0x1f);
            acc = base + (next << (next & 0x1f));
            state = next - (bits + acc);
            // key is never reassigned here, so every output uses the divisor |key| + 1 and only
            // the multiplier in 1..128 varies per element.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 2) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 10
    public Map<String, String> prefixKeys(Map<String, String> src, String p) {
        // Builds a new insertion-ordered map: each key becomes prefix + key text + a hex tag from
        // a running hash, and each value becomes its String.valueOf text. The source map is only
        // read.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789460;
        int key = reverse ^ 0x373daf54;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns the empty map before the prefix is looked at.
        if (src == null) return out;
        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode can be taken without
            // a separate check.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mix = acc + (key - state ^ acc - acc) - ((state + seed) * 365 - key * hash);
            key -= state - state;
            int bits = Integer.bitCount(seed) ^ key ^ (key ^ hash);
            // mix * mix can wrap negative, so this signed test does not follow the mathematical
            // square.
            if (mix * mix >= bits) {
                mix ^= ((hash | bits) ^ bits & 0x333) + (bits + bits) * 259;
                state = (Integer.reverseBytes(seed) ^ key) + (key >>> (seed & 0x1f));
            } else {
                state = bits ^ (key + key) * 655 + Integer.rotateLeft(key, bits & 0x1f);
            }
            int shift = key & 0x1f;
            acc = mix - (key << shift);
            Integer.rotateLeft(key, shift);
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                key ^= seed * acc;
            }
            // toHexString prints the tag as unsigned hex without leading zeros; for example -1
            // gives ffffffff and 26 gives 1a. The tag depends on all entries visited before, so
            // the source map's iteration order matters. If two entries produce the same key, put
            // keeps the later value at the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 6) ^ acc ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 11
    public int foldValue(int v) {
        // A branch-free path in practice, plus one rare case. pivot folds in a rotation of state
        // by the input's own low bits and a wrapped multiple of mixed + v.
        int mixed = seed ^ v;
        int state = Integer.bitCount(mixed) ^ 0x373daeff;
        int pivot = 926789375 - (Integer.rotateLeft(state, mixed & 0x1f) - (mixed + v) * 707) - state;
        int result;
        // The first branch runs only when pivot * seed wraps to exactly 16. Otherwise result is
        // state shifted arithmetically right by seed & 0x1f, which is 4 with the default seed.
        if (pivot * seed == 16) {
            state ^= (pivot + state) * 199 + (Integer.bitCount(state) ^ state);
            result = pivot - (state - v);
        } else {
            result = state >> (seed & 0x1f);
        }
        // tail squares mixed with wraparound; lowestOneBit(seed) is 4 for the default seed.
        int tail = mixed - (mixed * mixed + (Integer.lowestOneBit(seed) ^ result));
        // By precedence the return is (rotateLeft(result, 28) - state) ^ tail.
        return Integer.rotateLeft(result, 28) - state ^ tail;
    }

    // 12
    public int combineInts(int a, int b) {
        // a and b first meet through a ^ b ^ seed, but a is used again on its own below, so the
        // two arguments play different roles.
        int mixed = b ^ a ^ seed;
        int key = Integer.reverse(mixed) ^ 0x373daf83;
        int state = mixed + key * a;
        Integer.highestOneBit(state);
        // The subtracted value does not change inside the loop, so this is state -= 4 *
        // (reverse(seed) ^ 0x373daf83) with wraparound.
        for (int round = 0; round < 4; round++) {
            state -= Integer.reverse(seed) ^ 0x373daf83;
        }
        // The rotation distance is a & 0x1f, which brings a's low five bits in a second time.
        int spread = (key ^ state) - Integer.rotateLeft(state, a & 0x1f);
        int high = Integer.highestOneBit(a) ^ state ^ key;
        // By precedence the result is state ^ (rotateLeft(spread, 5) - high).
        return state ^ Integer.rotateLeft(spread, 5) - high;
    }

    // 13
    public int findLastMatch(int[] data, int target) {
        // Returns the last of the first 32 positions whose running hash equals target, or -1.
        // Earlier items shape the hash tested at later positions.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 926788931;
        int key = bitCount ^ 0x373dad43;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int pos = 0; pos < n; pos++) {
            int item = data[pos];
            // Both products wrap, and the item enters twice: once with mixed, once multiplied by
            // state.
            int step = (mixed + item) * 727 + state * item;
            mixed = (step ^ Integer.bitCount(step)) + (step + item) * 843;
            Integer.rotateLeft(key, mixed & 0x1f);
            Integer.reverse(mixed);
            int rounds = 4;
            int high;
            // The body runs with rounds 4, 3, 2, 1. high keeps only the last pass, where
            // highestOneBit(1) is 1, so high ends as key ^ 1.
            do {
                key -= (Integer.bitCount(item) ^ mixed) - (seed + key);
                high = Integer.highestOneBit(rounds) ^ key;
            } while (--rounds > 0);
            // The masked term is (high | mixed) ^ (high & 0x50), and its low two bits select the
            // key update.
            int sel = ((high | mixed) ^ high & 0x50) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key += (key + key) * 289 ^ Integer.rotateRight(high, key & 0x1f);
                    } else {
                        Integer.reverse(key);
                    }
                } else {
                    key += item * key + ((mixed | mixed) ^ mixed & 0x129);
                }
            } else {
                key ^= (seed | mixed) ^ mixed & 0x1af;
            }
            // mixed is shifted by seed & 0x1f (4 by default), key is added, and the sum is
            // multiplied by 469 with wraparound.
            state = ((mixed << (seed & 0x1f)) + key) * 469;
            if ((Integer.rotateLeft(state, 6) ^ mixed ^ key) == target) out = pos;
        }
        return out;
    }

    // 14
    public List<String> splitReversed(String s) {
        // Chunks the first 64 characters read backwards, using a running hash to choose the cut
        // points.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789645;
        int key = reverse ^ 0x373db00d;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Reads from the end of the truncated prefix. For abc the characters come as c, b, a;
            // for a 100-character string it walks indexes 63 down to 0, not the last 64
            // characters.
            char ch = src.charAt(n - 1 - pos);
            int step = (state ^ Integer.reverse(key)) + (seed + acc) * 783;
            Integer.lowestOneBit(ch);
            for (int round = 0; round < 2; round++) {
                // (step ^ step) is zero and seed and acc are fixed in the loop, so the two rounds
                // add (seed + acc) * 773 twice.
                step += (seed + acc) * 773 + (step ^ step);
            }
            int next = acc - (key + ch ^ (seed ^ key));
            // Precedence gives next - ((next | key) ^ (next & 0x2d4)).
            acc = next - ((next | key) ^ next & 0x2d4);
            state = step + ((key + key) * 31 ^ ((key | acc) ^ key & 0x1a8));
            cur.append(ch);
            // A chunk closes when the low two bits are zero. Chunks hold characters in reverse
            // order, so joining them gives the reversed prefix.
            if (((Integer.rotateLeft(state, 17) + key ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 15
    public long foldLongs(long[] data) {
        // Folds up to 32 longs into one packed long, carrying acc, state and key across elements.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789724;
        int key = reverseBytes ^ 0x373db05c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long item = data[pos];
            // item >>> 32 brings the high word down before the xor, so folded is high word ^ low
            // word; for example 0x0000000100000002L folds to 3.
            int folded = (int) (item ^ item >>> 32);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1. The product (state + rounds) * 567 wraps, so the
            // comparison with key is on wrapped signed values.
            do {
                if ((state + rounds) * 567 > key) {
                    acc += (Integer.lowestOneBit(key) ^ key) - key * state;
                } else {
                    state ^= acc - state;
                }
            } while (--rounds > 0);
            int mix = acc - ((Integer.bitCount(state) ^ state) - Integer.rotateLeft(acc, folded & 0x1f));
            key ^= mix + seed + (mix << (seed & 0x1f));
            int next = (mix ^ (mix ^ mix) + (mix + state) * 827) + (state * seed - (Integer.reverse(seed) ^ key));
            acc = next - (next + state) * 559;
        }
        // Packs two 32-bit values. The mixed expression fills the high word after the cast and
        // shift, and state & 0xffffffffL fills the low word without sign extension, so a negative
        // state does not set the high bits. With a null or empty array the loop is skipped and the
        // result depends only on seed.
        return (long) (Integer.rotateLeft(state, 7) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // 16
    public int[] sortInts(int[] values, boolean descending) {
        // Hashes up to 32 inputs into derived ints and returns those derived values sorted; the
        // input values themselves do not appear in the output.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789289;
        int key = reverse ^ 0x373daea9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            int base = acc + ((seed + state) * 461 - (key + state));
            for (int round = 0; round < 3; round++) {
                int step = state - key ^ (Integer.reverse(seed) ^ base);
                key = step - Integer.rotateRight(step, seed & 0x1f);
            }
            int mix = key ^ base - seed + ((state | seed) ^ state & 0x39c);
            acc = base - (seed + state ^ state * state);
            // The unsigned shift uses item & 0x1f, so each item's low five bits steer key.
            key = mix ^ (Integer.reverse(state) ^ mix) - (mix >>> (item & 0x1f));
            int sel = key - key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= Integer.lowestOneBit(item) ^ key;
                    } else {
                        key ^= state + state + Integer.rotateLeft(key, seed & 0x1f);
                    }
                } else {
                    acc += state - seed + (acc << (acc & 0x1f));
                }
            } else {
                acc = seed ^ key;
            }
            // Each slot holds (rotateLeft(state, 18) - key) ^ acc for that position, before
            // sorting reorders them.
            out[pos] = Integer.rotateLeft(state, 18) - key ^ acc;
        }
        // insertion sort of the hashed values
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // The strict comparisons stop at equal values, so equal derived values keep their
            // order. Ascending moves larger elements right past current; descending moves smaller
            // ones.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the gap left after shifting; when nothing shifted it is i itself.
            out[j + 1] = current;
        }
        return out;
    }

    // 17
    public int[] countChars(String s) {
        // Spreads the first 64 characters over three weighted bins, using a running hash to choose
        // the bin.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789271;
        int key = reverseBytes ^ 0x373dae97;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        // The result always has length 3; an empty or null string leaves all three at zero.
        int[] bins = new int[3];
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            int step = state + ((key + seed) * 181 ^ (key ^ state));
            // The selector is (acc + seed) & 3, and it picks whether key, acc or step is perturbed
            // for this character.
            int sel = acc + seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            step ^= key ^ seed;
                        } else {
                            acc ^= acc + acc + ((acc | step) ^ acc & 0x2ed);
                        }
                    } else {
                        acc += acc - step;
                    }
                } else {
                    acc -= (ch + step) * 277 ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                key += ch + key ^ acc >>> (step & 0x1f);
            }
            // key & 0x13e binds first, so key becomes (key & 0x13e) ^ (key | acc).
            key = key & 0x13e ^ (key | acc);
            state = step ^ (acc + acc) * 45;
            // Clearing the sign bit keeps the index in 0..2, and the weight (key & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(state, 5) ^ acc ^ key) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    // 18
    public String hashToText(String s) {
        // Emits one printable character per input character, so the output length is min(length,
        // 64).
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789613;
        int key = reverse ^ 0x373dafed;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            int step = state + (key + key);
            int shift = key & 0x1f;
            // step - step cancels, so state becomes step - (key << shift).
            state = step + (step - step - (key << shift));
            for (int round = 0; round < 3; round++) {
                // Three rounds make state and acc feed each other; the character enters through
                // (acc + ch) * 725.
                state -= Integer.bitCount(state) ^ acc ^ (acc + ch) * 725;
                acc -= (key | state) ^ key & 0x2b5;
            }
            acc -= Integer.rotateLeft(key, shift);
            // The low six bits plus 32 land in 32..95, from space to underscore; for example 0
            // gives a space and 63 gives _.
            out.append((char) (((Integer.rotateLeft(state, 5) ^ acc ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    // 19
    public long gcdMix(int a, int b) {
        // Derives two small offsets from a, b and seed, adds them to |a| and |b|, takes the gcd of
        // the adjusted pair and xors mixing bits into it.
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 926789453;
        int key = bitCount ^ 0x373daf4d;
        // mixed - mixed is 0, so this tests mixed != 0. When a ^ b equals seed, mixed is 0 and
        // state is recomputed instead.
        if (mixed - mixed != mixed) {
            mixed += mixed * mixed;
        } else {
            state = 926789453 - (926789453 * mixed + key);
        }
        int spread = state ^ ((state + mixed) * 467 ^ state << (seed & 0x1f));
        for (int round = 0; round < 1; round++) {
            int shift;
            if (spread + key <= 15) {
                key = key & 0x36a ^ (key | key);
                shift = mixed & 0x1f;
            } else {
                shift = key & 0x1f;
            }
            // An unsigned shift, but with shift 0 the full signed spread is added.
            key += spread >>> shift;
        }
        int low = (key | key) ^ key & 0xaa;
        int high = key - (mixed - (key * key + (spread ^ key)));
        // Both operands are at least 1. The long cast lets Math.abs handle Integer.MIN_VALUE
        // (giving 2147483648), and (x & 0xff) + 1 adds 1..256, so the first remainder never
        // divides by zero.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = x;
            x = y;
            // When the divisor reaches zero, prev holds the gcd. For x = 12 and y = 8 the
            // remainders are 4 then 0, and 4 is returned xored with the mixed term.
            if (x == 0L) {
                return prev ^ (high ^ Integer.rotateLeft(low, 26) ^ key);
            }
            y = prev % x;
        }
    }

    // 20
    public long gcdMixWide(int a, int b) {
        // Same shape as the other gcd routines: mix and low offset the two operands, and the gcd
        // is xored with a mixing term.
        int bitCount = Integer.bitCount(a ^ b ^ seed);
        int state = 926789147;
        int key = bitCount ^ 0x373dae1b;
        int mix = key - seed;
        for (int round = 0; round < 4; round++) {
            // The test compares wrapped signed values. When it holds, mix is replaced by state
            // rotated by a & 0x1f; otherwise state grows by a term built from key and mix.
            if ((Integer.bitCount(mix) ^ mix) <= mix) {
                mix = Integer.rotateLeft(state, a & 0x1f);
            } else {
                state += (seed ^ key) + (mix + mix);
            }
        }
        int spread = (mix ^ state) + Integer.rotateRight(mix, mix & 0x1f);
        if (mix + mix > a) {
            spread -= spread * state;
            state -= Integer.highestOneBit(state) ^ state;
        } else {
            mix -= (Integer.lowestOneBit(mix) ^ mix) + Integer.rotateRight(spread, spread & 0x1f);
        }
        // zero is 0, so low is 0 and y is |b| + 1.
        int zero = state - state;
        int low = zero ^ zero * spread;
        // Worked case: a = 10, b = 4 and mix & 0xff = 5 give x = 16 and y = 5; the remainders are
        // 1 then 0, so the gcd is 1.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Since low is 0, the rotated term is 0 and the returned mask is mix ^ spread.
                return prev ^ (mix ^ Integer.rotateLeft(low, 3) + spread);
            }
            y = prev % x;
        }
    }

    // 21
    public int combineBits(int a, int b) {
        // Combines a and b through their xor with seed, byte reversal and a selector from mixed,
        // with a feeding the selected update a second time.
        int mixed = b ^ a ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x373dad46;
        int state = key + 926788934 * key ^ mixed * a;
        int spread = 926788934 - (mixed * state + Integer.rotateRight(mixed, 6));
        // Precedence gives ((mixed + mixed) * 639) & 3 as the selector.
        int sel = (mixed + mixed) * 639 & 3;
        if (sel != 0) {
            if (sel != 1) {
                spread = mixed ^ a;
            } else {
                spread ^= a * spread - (mixed ^ state);
            }
        } else {
            state ^= seed * state ^ (Integer.reverse(mixed) ^ state);
        }
        // Precedence makes this (spread - state) ^ state.
        int diff = spread - state ^ state;
        // The result is mixed ^ (rotateLeft(rotateLeft(diff, mixed & 0x1f) ^ (mixed >>> (spread &
        // 0x1f)), 24) - diff).
        return mixed ^ Integer.rotateLeft(Integer.rotateLeft(diff, mixed & 0x1f) ^ mixed >>> (spread & 0x1f), 24) - diff;
    }

    // 22
    public double[] scaleByHash(double[] values) {
        // Scales each of the first 32 values by a factor from a running hash in which a fixed
        // constant takes the place of a changing state.
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x373dadc8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            // step mixes key with a wrapped multiple of acc offset by the constant.
            int step = key ^ (acc + 926789064) * 843;
            int mix = acc + ((step | acc) ^ step & 0x28a);
            int base = step + (926789064 - mix ^ ((step | step) ^ step & 0x20));
            for (int round = 0; round < 4; round++) {
                // Each round recomputes mix: the constant is shifted right unsigned by a distance
                // from the previous mix and the value's low word, and 926789064 - seed is added.
                mix = (926789064 >>> (mix + ((mix ^ bits) - (base + mix)) & 0x1f)) + (926789064 - seed);
            }
            acc = base - mix;
            key = base * base + (0x373dadc8 ^ acc);
            // The constant part of the multiplier is fixed, but key is reassigned per element
            // here, so the divisor |key| + 1 also varies.
            out[pos] = values[pos] * (((Integer.rotateLeft(926789064, 6) ^ acc ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 23
    public int[] transformInts(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        // Produces one derived int per position for the first 32 inputs, with acc carrying the
        // hash between positions.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = 926789103;
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            // Precedence gives (acc | seed) ^ (acc & 0x1a6), recomputed from the carried acc for
            // each element.
            int key = (acc | seed) ^ acc & 0x1a6;
            state ^= state - state;
            int base = acc - (key - seed);
            // The selector rotates key by state's low five bits and keeps the low two bits; 1
            // touches base, 2 adds a shifted state to key, 3 folds base into key, and 0 remixes
            // state.
            int sel = Integer.rotateRight(key, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key ^= base + base + (Integer.lowestOneBit(state) ^ base);
                    } else {
                        key += state >>> (item & 0x1f);
                    }
                } else {
                    base ^= Integer.lowestOneBit(item) ^ base;
                }
            } else {
                state ^= (state | key) ^ state & 0x282;
            }
            int mix = key ^ base;
            int next;
            // A signed comparison of item ^ mix with state chooses a rotation-based next or a
            // bit-count-based next.
            if ((item ^ mix) > state) {
                next = base - Integer.rotateRight(mix, base & 0x1f);
                mix ^= state * mix - (next >>> (mix & 0x1f));
            } else {
                next = base + (Integer.bitCount(base) ^ base ^ (base + mix) * 403);
            }
            acc = next + (mix + state);
            out[pos] = Integer.rotateLeft(state, 10) ^ acc ^ mix;
        }
        return out;
    }

    // 24
    public Map<String, Integer> countOccurrences(String[] words) {
        int acc = seed;
        Integer.bitCount(acc);
        // Counts up to 32 words under derived keys: the trimmed word plus a hex tag of 0..1f.
        // Identical words can land under different keys when the running hash differs at their
        // positions.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int pos = 0; pos < n; pos++) {
            String word = words[pos];
            // A null entry hashes as 0 and is counted under an empty word plus its tag.
            int hash = (word == null) ? 0 : word.hashCode();
            Integer.reverseBytes(hash);
            int swapped = Integer.reverseBytes(acc) ^ acc;
            // acc advances per word whether or not the word is null, so the tag at a position
            // depends on how many words came before.
            acc -= 55 + (acc + swapped) * 419;
            int mix = swapped ^ Integer.rotateLeft(swapped, hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The signed test runs on a wrapped product, so it can pass or fail in each round
                // as acc changes.
                if ((seed + acc) * 341 >= acc) {
                    acc ^= Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            int tail = (mix ^ 0x373daeb8) - (Integer.highestOneBit(hash) ^ acc);
            // & 0x1f limits the tag to 0..31, printed as one or two hex digits; for example 31
            // becomes 1f.
            String key = ((word == null) ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(926789304, 17) ^ acc ^ tail) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented; LinkedHashMap keeps
            // first-seen order.
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    // 25
    public int findIndex(int[] data, int target) {
        // Scans up to 32 items for a running hash equal to target and returns the last matching
        // position, or -1.
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 926789001;
        int key = reverse ^ 0x373dad89;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int pos = 0; pos < n; pos++) {
            int item = data[pos];
            // rounds is not used by the for loop; it counts the do-while below, which runs four
            // times.
            int rounds = 4;
            for (int round = 3; round >= 0; round--) {
                if (key + round != state) {
                    // An arithmetic shift of key by its own low five bits, so a negative key stays
                    // negative.
                    key >>= key & 0x1f;
                } else {
                    key = (key ^ Integer.reverse(state)) + (mixed ^ round);
                }
            }
            int mix = (mixed + key) * 787 - Integer.rotateRight(state, mixed & 0x1f);
            do {
                mixed += mix - mix - (mixed + mixed) * 247;
                mix ^= (mix + mix) * 143 + (key + key) * 43;
            } while (--rounds > 0);
            mixed = (Integer.lowestOneBit(mix) ^ mixed) - (mixed ^ Integer.highestOneBit(mix));
            // Precedence splits this into key - (masked term - (mix ^ item)) xored with (mixed *
            // item) ^ (mix >>> (mixed & 0x1f)).
            key = key - (((mix | key) ^ mix & 0x2f6) - (mix ^ item)) ^ (mixed * item ^ mix >>> (mixed & 0x1f));
            state = mix + item * mix;
            // The loop keeps going after a hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(state, 10) - key ^ mixed) == target) out = pos;
        }
        return out;
    }

    // 26
    public double[] weightDoublesAlt(double[] values) {
        // Scales each of the first 32 values by a factor from a running hash that the value's
        // low-word bits steer through a shift and its highest set bit.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789239;
        int key = reverseBytes ^ 0x373dae77;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            acc += key ^ state ^ ((acc | state) ^ acc & 0xb3);
            key -= Integer.highestOneBit(seed) ^ state ^ (key + seed) * 413;
            // Two passes with round 1 then 0; the signed test (acc ^ state) > round sends each
            // pass to key or to state.
            for (int round = 1; round >= 0; round--) {
                if ((acc ^ state) > round) {
                    // An arithmetic shift of acc by the low five bits of the value's low word.
                    key ^= acc >> (bits & 0x1f);
                } else {
                    state += (key ^ state) - ((acc | key) ^ acc & 0x184);
                }
            }
            // highestOneBit(bits) is 0 when the low word is 0, as for 1.0 or 2.0.
            state += Integer.highestOneBit(bits) ^ key;
            // The multiplier is 1..128 and the divisor is |key| + 1, with key cast to double
            // before abs.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 14) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 27
    public double[] scaleDoublesAlt(double[] values) {
        // Scales each of the first 32 values by a factor from a running hash that carries acc
        // between elements.
        int acc = seed;
        int key = 0x373db093 ^ Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(values[pos]);
            // Precedence gives (acc | key) ^ (acc & 0x2c).
            int base = (acc | key) ^ acc & 0x2c;
            int mix = base + ((base >> (seed & 0x1f)) - (Integer.highestOneBit(key) ^ key));
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                // acc is fixed inside the loop, so each of the four passes sets mix to mix ^ (acc
                // - mix) from the previous mix.
                mix ^= acc - mix;
            }
            int next = acc - (key >>> (seed & 0x1f));
            acc = next + (mix ^ next ^ mix >>> (mix & 0x1f));
            // key is never reassigned here, so every element shares the divisor |key| + 1. The
            // rotate argument is mix ^ (mix >> (seed & 0x1f)).
            out[pos] = values[pos] * (((Integer.rotateLeft(mix ^ mix >> (seed & 0x1f), 17) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 28
    public long foldLongsAlt(long[] data) {
        // Folds up to 32 longs into a packed long, using a rotation-driven selector to decide
        // which accumulator absorbs each element.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 926789437;
        int key = bitCount ^ 0x373daf3d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long item = data[pos];
            // folded is the xor of the item's high and low words, kept as an int.
            int folded = (int) (item ^ item >>> 32);
            // State is rotated by key's low five bits and its low two bits select. Selector 0 adds
            // into key, 1 folds the item into acc, 3 subtracts state * state - state * key from
            // key, and 2 changes nothing at this step.
            int sel = Integer.rotateRight(state, key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int add;
                        int sub;
                        if (sel != 3) {
                            add = key >>> (folded & 0x1f);
                            sub = state ^ Integer.bitCount(seed);
                        } else {
                            add = state * state;
                            sub = state * key;
                        }
                        key -= add - sub;
                    }
                } else {
                    // merged brings folded into acc through two masked xors.
                    int merged = acc | folded;
                    acc -= (acc & 0x14f ^ merged) - (merged ^ acc & 0x326);
                }
            } else {
                key += acc - state ^ (key + key) * 53;
            }
            acc ^= key;
            // Precedence makes this (seed + acc) ^ rotateRight(key, acc & 0x1f).
            state = seed + acc ^ Integer.rotateRight(key, acc & 0x1f);
            // Two passes with round 1 then 0, each comparing a rotated acc with round as signed
            // values.
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateRight(acc, seed & 0x1f) <= round) {
                    acc = ((state | state) ^ state & 0x100) - (key + state) * 965;
                } else {
                    key -= seed + state;
                }
            }
        }
        // Packed like foldLongs: the mixed expression is in the high word and the unsigned state
        // is in the low word; an empty array depends only on seed.
        return (long) (Integer.rotateLeft(state, 17) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // 29
    public int[] transformIntsAlt(int[] values) {
        // Emits one derived int per position for the first 32 inputs, with acc, state and key
        // carried across positions.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789118;
        int key = reverse ^ 0x373dadfe;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            // (acc ^ acc) is 0, so base is acc + ((key | state) ^ (key & 0x2f2)).
            int base = acc + (((key | state) ^ key & 0x2f2) - (acc ^ acc));
            key ^= (seed + state) * 325 - (base ^ Integer.reverseBytes(base));
            int mix = (state | key) ^ state & 0x2d3;
            acc = mix - (mix >> (state & 0x1f));
            for (int round = 0; round < 3; round++) {
                // state + seed == state holds only when seed is 0, so with any nonzero seed each
                // round rewrites state from key and acc.
                if (state + seed == state) {
                    int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                    key = (Integer.reverse(key) ^ state) + rotated;
                } else {
                    state = Integer.rotateRight(key, key & 0x1f) + (acc ^ round);
                }
            }
            // (acc ^ acc) is 0, so state ^= -((state + key) * 217) with wraparound.
            state ^= (acc ^ acc) - (state + key) * 217;
            out[pos] = Integer.rotateLeft(state, 14) - key ^ acc;
        }
        return out;
    }

    // 30
    public String encodeString(String s) {
        // Maps each of the first 64 characters to one printable character. Each character first
        // enters state, so every output depends on the whole prefix read so far.
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 926789316;
        int key = reverseBytes ^ 0x373daec4;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            state = (state + ch) * 649 ^ (key + key) * 189;
            int mix = (state | ch) ^ state & 0x232;
            // key shifts left by the low five bits of mix and adds seed * key, both wrapping.
            key = (key << (mix & 0x1f)) + seed * key;
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            int rounds = 3;
            // The selector is the low two bits of mix rotated by state; 2 and 3 share a branch.
            int sel = rotated & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= mix - key - (Integer.highestOneBit(seed) ^ state);
                } else {
                    state = mix ^ ch;
                }
            } else {
                mix = key * seed;
            }
            // Three passes with rounds 3, 2, 1 that let state and mix feed each other.
            do {
                state ^= (state | state) ^ state & 0x167 ^ ((mix | key) ^ mix & 0x23c);
                mix -= Integer.rotateRight(mix, seed & 0x1f) - ((state | mix) ^ state & 0x182);
            } while (--rounds > 0);
            // The output lies in 32..95, from space to underscore.
            out.append((char) (((Integer.rotateLeft(state, 15) ^ mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    // 31
    public int[] selectionSort(int[] values, boolean descending) {
        // Hashes up to 32 inputs into derived ints, then sorts them with a selection sort; the
        // returned array holds the derived values.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789344;
        int key = reverse ^ 0x373daee0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            // state - state and acc - acc are 0, so acc = acc * item. An item of 0 zeroes acc at
            // this step.
            acc = state - state + (acc + (acc - acc)) * item;
            int sel = key - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= acc ^ acc ^ (state ^ acc);
                } else {
                    key = Integer.rotateLeft(acc, acc & 0x1f) ^ (key + item) * 347;
                }
            } else {
                acc -= (acc + state) * 53;
            }
            // state absorbs acc * key + acc * acc, both wrapping.
            state -= acc * key + acc * acc;
            a[pos] = Integer.rotateLeft(state, 26) + key ^ acc;
        }
        // Each pass finds the smallest remaining value, or the largest when descending, and swaps
        // it to position i. The strict comparison picks the first of equal candidates, but the
        // swap can reorder equal values.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            // When m equals i, the swap writes the same value back.
            int tmp = a[i];
            a[i] = a[m];
            a[m] = tmp;
        }
        return a;
    }

    // 32
    public String[] tokenizeWords(String s) {
        // Cuts the first 64 characters into chunks using a running hash and returns them as an
        // array; null gives an empty array.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 926789608;
        int key = bitCount ^ 0x373dafe8;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            int step;
            // (key ^ key) is 0, so the first branch runs only while state is 0.
            if ((key ^ key) == state) {
                state = (state ^ key) + (acc + state);
                step = key << (seed & 0x1f) ^ key;
            } else {
                // The character enters through (acc + ch) * 103; key >> (key & 0x1f) shifts key by
                // its own low bits.
                step = (acc + ch) * 103 + (key >> (key & 0x1f)) + key;
            }
            acc = seed + step;
            int mix = Integer.lowestOneBit(step) ^ acc;
            int rounds = 2;
            // Two passes make mix and acc feed each other.
            do {
                mix ^= acc + seed;
                acc -= (state | acc) ^ state & 0x1db;
            } while (--rounds > 0);
            state ^= mix >> (ch & 0x1f);
            int next = mix + (acc + seed + Integer.rotateLeft(acc, seed & 0x1f));
            key = next ^ next * state - (acc >>> (acc & 0x1f));
            cur.append(ch);
            // A chunk ends when the three low bits are all zero.
            if (((Integer.rotateLeft(state, 25) ^ acc ^ key) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 33
    public long gcdMixAlt(int x, int y) {
        // Derives two offsets from x, y and seed, takes the gcd of |x| and |y| plus those offsets,
        // and xors mixing bits into it.
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 926789306;
        int key = bitCount ^ 0x373daeba;
        Integer.reverse(mixed);
        for (int round = 0; round < 3; round++) {
            // key does not change in this loop, so the same value is xored three times, which
            // leaves one net application.
            state = state ^ key ^ ((key | key) ^ key & 0x349);
        }
        int spread = mixed ^ (mixed - state ^ ((state | key) ^ state & 0x2a4));
        for (int round = 0; round < 4; round++) {
            // Four rounds rotate key by state's low bits and let state and spread feed each other.
            state ^= Integer.rotateRight(key, state & 0x1f) + (state ^ spread);
            spread ^= (spread + key) * 73 ^ state - key;
        }
        int tail = key + ((key + spread) * 683 - (key >>> (spread & 0x1f)));
        int high = spread + tail * state;
        int low = state * high ^ (Integer.reverse(tail) ^ state);
        // Both operands are at least 1 because the long cast allows |Integer.MIN_VALUE| and (x &
        // 0xff) + 1 adds 1..256.
        long x1 = Math.abs((long) x) + (high & 0xff) + 1L;
        long y1 = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = x1;
            x1 = y1;
            if (x1 == 0L) {
                // By precedence the returned mask is high ^ (rotateLeft(low, 31) + tail).
                return prev ^ (high ^ Integer.rotateLeft(low, 31) + tail);
            }
            y1 = prev % x1;
        }
    }

    // 34
    public int hashWithEngine(int x) {
        // A new HashMixer4 is created on each call. Its hashInt result is mixed with seed here and
        // added again in mix, so it enters the result twice.
        int hashed = new HashMixer4().hashInt(x);
        int mixed = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 926788992;
        int key = reverseBytes ^ 0x373dad80;
        // (lowestOneBit(mixed) ^ mixed) clears the lowest set bit, and the low two bits that
        // remain choose the update. Selector 0 remixes mixed, 1 moves state, and 2 or 3 subtract
        // mixed squared from key.
        int sel = (Integer.lowestOneBit(mixed) ^ mixed) & 3;
        if (sel != 0) {
            if (sel != 1) {
                key -= mixed * mixed;
            } else {
                state = 926788992 - (-97645312 + (mixed + mixed));
            }
        } else {
            mixed = (mixed + 926788992) * 871 ^ (seed + 926788992) * 405;
        }
        int base = mixed + (state - key);
        // The hashed value is added to base and multiplied by 797 with wraparound before the
        // masked state and key terms join.
        int mix = ((hashed + base) * 797 - ((state | key) ^ state & 0x114) ^ key) + (base + state);
        int tail = state + (mix * state ^ state * state);
        // Precedence gives (base - ((seed + mix) * 425 - (base + tail))) ^ (rotateLeft(tail, 15) +
        // mix).
        return base - ((seed + mix) * 425 - (base + tail)) ^ Integer.rotateLeft(tail, 15) + mix;
    }

    // 35
    public int blendValue(int x) {
        // x affects the result only through bitCount(seed ^ x) and x & 0x1f, so inputs that match
        // on both give the same output.
        int key = Integer.bitCount(seed ^ x) ^ 0x373dadeb;
        int rotated = Integer.rotateLeft(key, x & 0x1f);
        // rotated - seed binds first: rotated ^ (rotated - seed).
        int mix = rotated ^ rotated - seed;
        // The doubled key times 239 wraps before the signed comparison, and the chosen term is
        // xored with rotateLeft(926789099, 11) + key.
        return ((key + key) * 239 >= 926789099 ? mix + (926789099 - seed) : mix ^ Integer.rotateLeft(key, mix & 0x1f))
                ^ Integer.rotateLeft(926789099, 11) + key;
    }

    // 36
    public int[] shuffleInts(int[] values) {
        // Emits one derived int per input position for the first 32 inputs; elements are not
        // moved, and acc, key and state carry across positions.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789318;
        int key = reverseBytes ^ 0x373daec6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            int base = state ^ key * key;
            // Two passes with round 1 then 0; the signed test (acc ^ seed) > round sends each pass
            // to key or to acc.
            for (int round = 1; round >= 0; round--) {
                if ((acc ^ seed) > round) {
                    key -= Integer.rotateLeft(base, item & 0x1f) - ((key | base) ^ key & 0x1c3);
                } else {
                    acc += (seed ^ key) - ((acc | key) ^ acc & 7);
                }
            }
            // parts is a fresh two-element array on each iteration, and its entries are folded
            // into acc in order 0 then 1.
            int[] parts = new int[2];
            acc = acc + item ^ (key + key) * 597;
            key ^= (acc + key) * 123;
            int shift = key & 0x1f;
            // Precedence gives (key | acc) ^ (key & 0x3a4) ^ (key >> shift).
            state = (key | acc) ^ key & 0x3a4 ^ key >> shift;
            parts[0] = (key | state) ^ key & 0x25;
            // The shift reuses key's low five bits taken just above.
            parts[1] = acc << shift;
            for (int part = 0; part < 2; part++) {
                acc -= (parts[part] + key) * 203 ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            out[pos] = Integer.rotateLeft(state, 5) + key ^ acc;
        }
        return out;
    }

    // 37
    public List<Long> generateLongs(int n) {
        // Produces a list of packed longs from seed and n, with mixed, state and key carried
        // across entries.
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 926789438;
        int key = reverseBytes ^ 0x373daf3e;
        List<Long> out = new ArrayList<Long>();
        // count clamps n to 0..64: a negative n gives an empty list and n = 100 gives 64 entries.
        // n still enters through mixed, so the entries for n = 64 and n = 100 differ.
        int count = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < count; pos++) {
            int step;
            // mixed is shifted by its own low five bits and compared with itself as signed values.
            if (mixed << (mixed & 0x1f) < mixed) {
                mixed += (mixed ^ key) + (key ^ key);
                step = state * key;
            } else {
                step = Integer.rotateLeft(state, key & 0x1f) + (Integer.bitCount(mixed) ^ mixed);
            }
            state += step;
            // Positions 32..63 reuse the distances 0..31.
            int shift = pos & 0x1f;
            int mix = mixed + (Integer.rotateRight(mixed, shift) - Integer.rotateLeft(mixed, seed & 0x1f));
            // key, mix and shift do not change inside this loop and state is only assigned, so all
            // three rounds give the same state.
            for (int round = 0; round < 3; round++) {
                int spread = key >> shift ^ mix << (seed & 0x1f);
                state = spread - Integer.rotateLeft(spread, spread & 0x1f);
            }
            int next = mix + Integer.rotateRight(mix, seed & 0x1f);
            mixed = next + Integer.rotateLeft(state, shift);
            key = (key ^ (state - pos ^ ((next | pos) ^ next & 0x319))) * mixed;
            // The high word holds (rotateLeft(state, 27) - key) ^ mixed and the low word holds
            // state without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - key ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // 38
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String p) {
        // Builds a new insertion-ordered map with keys of prefix + key text + a hex tag from a
        // running hash, and values as String.valueOf text.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789080;
        int key = reverseBytes ^ 0x373dadd8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns the empty map; a null prefix counts as empty.
        if (src == null) return out;
        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int base = (acc + state) * 529 + (key + key) * 651;
            // Four rounds: key absorbs base ^ state, and state absorbs seed * key, each using the
            // other's latest value.
            for (int round = 0; round < 4; round++) {
                key += base ^ state;
                state ^= seed * key;
            }
            int mix;
            // A signed test that passes for any negative or small xor of key and base.
            if ((key ^ base) <= 4) {
                mix = base - (((key | base) ^ key & 0x315) + (Integer.highestOneBit(state) ^ base));
                key += state;
            } else {
                mix = base ^ key - seed + base * key;
            }
            acc = mix - ((mix ^ state) + ((state | mix) ^ state & 0x5c)) ^ ((state | hash) ^ state & 0x63);
            int step = (hash + acc) * 179;
            key += step ^ state + seed;
            state += ((key | acc) ^ key & 0x2ee) + seed * state;
            // The hex tag has no leading zeros. A repeated key keeps its first position but takes
            // the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 28) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 39
    public int mixPair(int a, int b) {
        // b enters only through the first xor, while a is used directly in several later steps.
        int mixed = b ^ a ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x373db01c;
        int base = (mixed & 0x1c3 ^ (mixed | a)) + (key - 926789660) ^ 0x373db01c;
        int spread = base ^ ((base | key) ^ base & 0x31d);
        int acc = (key | key) ^ key & 0x2f9;
        for (int round = 0; round < 3; round++) {
            // spread and key do not change in this loop, so all three rounds take the same branch,
            // each moving acc.
            if ((spread + key) * 685 != spread) {
                acc -= key * a ^ key * spread;
            } else {
                acc ^= key;
            }
        }
        int result = acc ^ ((acc | a) ^ acc & 0xdf) - (spread + acc) * 55;
        for (int round = 0; round < 4; round++) {
            // result is overwritten by a value built only from spread and a whenever key + spread
            // differs from 2, so the earlier result survives only if every round takes the other
            // branch.
            if (key + spread != 2) {
                result = spread + a - (spread >>> (spread & 0x1f));
            } else {
                key -= key - spread;
            }
        }
        // spread is rotated by its own low bits and (a + key) * 815 is added; the sum is rotated
        // by 16 and xored with result and key.
        return Integer.rotateLeft(Integer.rotateRight(spread, spread & 0x1f) + (a + key) * 815, 16) ^ result ^ key;
    }

    // 40
    public Map<String, Integer> countOccurrencesAlt(String[] words) {
        int acc = seed;
        int key = Integer.bitCount(acc) ^ 0x373db04d;
        // Counts up to 32 words under keys made of the trimmed word plus a hex tag 0..1f; null
        // words count under the tag alone.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int pos = 0; pos < n; pos++) {
            String word = words[pos];
            if (word != null) {
                word.hashCode();
            }
            int shift = key & 0x1f;
            // key is shifted arithmetically by its low five bits, and acc is rotated by the same
            // distance.
            key = (key >> shift) + Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                // key and seed are fixed in this loop, so acc drops by 3 * (key - seed) with
                // wraparound.
                acc -= key - seed;
            }
            int mix = acc - (seed + acc) * 579;
            acc = mix ^ ((mix | mix) ^ mix & 0xd) + (926789709 + mix);
            String name = ((word == null) ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(926789709, 18) + key ^ acc) & 0x1f);
            // A new key starts at 1 and a repeated key is incremented, in first-seen order.
            Integer prev = map.get(name);
            map.put(name, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    // 41
    public String[] tokenizeWordsAlt(String s) {
        // Cuts the first 64 characters into chunks using a running hash; null gives an empty
        // array.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789757;
        int key = reverseBytes ^ 0x373db07d;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            // acc >> (seed & 0x1f) keeps acc's sign, and (state + acc) * 875 wraps.
            int base = acc - ((acc >> (seed & 0x1f)) + (state + acc) * 875);
            state ^= (base | ch) ^ base & 0x91;
            acc = base ^ key * state;
            // The selector is (state - acc) & 3. Values 2 and 3 share the branch that rebuilds acc
            // from state.
            int sel = state - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = (seed + state) * 101;
                } else {
                    acc ^= Integer.rotateRight(acc, ch & 0x1f);
                }
            } else {
                key ^= seed * state + ((key | acc) ^ key & 0x357);
            }
            key -= acc ^ ch;
            cur.append(ch);
            // & 5 tests bits 0 and 2, and the chunk ends when both are zero.
            if (((Integer.rotateLeft(state, 2) + key ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 42
    public List<Long> generateSeries(int n) {
        // Produces min(64, max(0, n)) packed longs from seed and n, with key carried from entry to
        // entry.
        int mixed = seed ^ n;
        int key = Integer.reverseBytes(mixed) ^ 0x373dadeb;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < count; pos++) {
            // Precedence gives (key ^ (key + key)) - rotateRight(mixed, 11).
            int step = (key ^ key + key) - Integer.rotateRight(mixed, 11);
            key = step + (step >> (seed & 0x1f));
            mixed = key - ((key + 926789099) * 497 + (926789099 - key));
            Integer.bitCount(mixed);
            for (int round = 0; round < 4; round++) {
                // The first round sets mixed to 926789099 and later rounds leave it there, so the
                // low word of each entry is that constant and key varies the high word.
                mixed += 926789099 - mixed;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(926789099, 27) - key ^ mixed) << 32 ^ 926789099 & 0xffffffffL));
        }
        return out;
    }

    // 43
    public long[] cumulativeLongs(int[] values) {
        // Turns up to 32 ints into running totals of packed longs, with acc, state and key carried
        // across positions.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926788859;
        int key = reverseBytes ^ 0x373dacfb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // total starts at 0 and each packed value is subtracted, so out[pos] is minus the sum of
        // the first pos + 1 packed values, wrapping on long overflow.
        long total = 0L;
        for (int pos = 0; pos < n; pos++) {
            int item = values[pos];
            for (int round = 0; round < 1; round++) {
                // (state ^ state) is 0, so acc is shifted left by the item's low five bits; the
                // next line then sets state to key.
                acc = acc << (item & 0x1f) ^ (state ^ state);
                state += key - state;
            }
            key += ((key | acc) ^ key & 0x21) + Integer.rotateRight(acc, item & 0x1f);
            state ^= state >>> (key & 0x1f) ^ ((seed | acc) ^ acc & 0x1b3);
            acc -= item + key ^ Integer.rotateRight(key, acc & 0x1f);
            // The whole packed value is subtracted: the high word holds (rotateLeft(state, 6) +
            // key) ^ acc and the low word holds unsigned state.
            total -= (long) (Integer.rotateLeft(state, 6) + key ^ acc) << 32 ^ state & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    // 44
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789404;
        int key = reverseBytes ^ 0x373daf1c;
        // Reads at most 16 rows and 16 columns per row; null rows are skipped, and ragged rows use
        // their own length.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    int low = Integer.lowestOneBit(state) ^ state;
                    int shift = acc & 0x1f;
                    // Precedence groups the shift as (low - (acc << shift)) >> (state & 0x1f), an
                    // arithmetic shift.
                    int mix = state - ((low - (acc << shift) >> (state & 0x1f)) - ((acc | state) ^ acc & 0x1a));
                    key = seed + mix;
                    for (int round = 0; round < 3; round++) {
                        // (key ^ mix) != key holds exactly when mix is nonzero, which selects the
                        // masked form; mix 0 selects the rotation form.
                        key -= (key ^ mix) != key ? (acc | key) ^ acc & 0x27a ^ acc - seed
                                : Integer.rotateRight(acc, seed & 0x1f) + (acc + acc);
                    }
                    // Precedence makes this mix ^ ((key >>> shift) + ((mix | mix) ^ (mix &
                    // 0x346))).
                    state = mix ^ (key >>> shift) + ((mix | mix) ^ mix & 0x346);
                    acc -= acc - key + (Integer.bitCount(key) ^ acc);
                }
            }
        }
        // The high word holds rotateLeft(state, 22) ^ acc ^ key and the low word holds unsigned
        // state; an empty grid depends only on seed.
        return (long) (Integer.rotateLeft(state, 22) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    // 45
    public List<String> splitChunksAlt(String text) {
        // Cuts the first 64 characters into chunks using a running hash, returned as a list.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 926789032;
        int key = reverseBytes ^ 0x373dada8;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            // Precedence gives state ^= (key + acc) ^ (state * state).
            state ^= key + acc ^ state * state;
            int mix = acc - (key - state);
            for (int round = 1; round >= 0; round--) {
                // state is shifted by 1 then 0. Any negative shifted value is below 13, so it
                // resets mix to state + ch; otherwise state absorbs mix.
                if (state << (round & 0x1f) < 13) {
                    mix = state + ch;
                } else {
                    state += mix;
                }
            }
            // state is rotated by its own low five bits before being subtracted from mix.
            acc = mix - Integer.rotateLeft(state, state & 0x1f);
            cur.append(ch);
            // Only bit 2 is tested; when it is zero the chunk ends after this character.
            if ((4 & (Integer.rotateLeft(state, 4) + key ^ acc)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 46
    public int mixTriple(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 926788840;
        // mixed >>> 8 fills with zeros, so it adds mixed's top 24 bits as a value in 0..16777215.
        int key = (bitCount ^ 0x373dace8) + (mixed >>> 8);
        // The final multiply by the constant wraps, so base uses the low 32 bits of the product.
        int base = (mixed - (Integer.rotateRight(key, a & 0x1f) - (key - a)) - (926788840 + a)) * 926788840;
        int mix = base + ((seed + base) * 73 ^ Integer.rotateLeft(base, 8));
        for (int round = 0; round < 4; round++) {
            state ^= ((seed | mix) ^ mix & 0x33d) - (Integer.highestOneBit(a) ^ mix);
            // key changes with round and with itself, through a multiply by 119 and a reversed
            // seed.
            key -= (key + round) * 119 ^ (Integer.reverse(seed) ^ key);
        }
        return Integer.rotateLeft(state, 22) - key ^ mix;
    }

    // 47
    public String encodeStringAlt(String s) {
        // Maps each of the first 64 characters to one printable character, using a selector-driven
        // running hash.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 926789012;
        int key = reverse ^ 0x373dad94;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            // The selector is the low two bits of state with its highest set bit removed. Values 2
            // and 3 update key, 1 updates acc, and 0 remixes acc.
            int sel = (Integer.highestOneBit(state) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int add;
                    int left;
                    int right;
                    if (sel != 2) {
                        add = (state | acc) ^ state & 0x32d;
                        left = seed | acc;
                        right = acc & 0x29;
                    } else {
                        add = state ^ key;
                        left = acc | acc;
                        right = acc & 0x7c;
                    }
                    key += add + (left ^ right);
                } else {
                    acc += (acc >> (key & 0x1f)) + (Integer.bitCount(seed) ^ acc);
                }
            } else {
                acc ^= (key + acc) * 393;
            }
            int mix = acc + (Integer.rotateRight(acc, key & 0x1f) ^ (Integer.bitCount(seed) ^ state));
            int base = state - seed;
            state = base + (mix + base);
            // reverseBytes(0) is 0, so key becomes state.
            key = Integer.reverseBytes(0) ^ state;
            // key is shifted by the character's low five bits; state - state is 0.
            acc = mix ^ (key << (ch & 0x1f) ^ state - state);
            // The output lies in 32..95, from space to underscore.
            out.append((char) (((Integer.rotateLeft(state, 24) + key ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    // 48
    public int findIndexAlt(int[] data, int target) {
        // Scans up to 32 items for a running hash equal to target and returns the last matching
        // position, or -1.
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 926789502;
        int key = reverseBytes ^ 0x373daf7e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int pos = 0; pos < n; pos++) {
            int item = data[pos];
            int base = state ^ (seed ^ mixed);
            int shift = key & 0x1f;
            state = mixed * item - Integer.rotateLeft(base, shift);
            int mix = mixed ^ ((key | item) ^ key & 0x8f) + (state << shift);
            // key changes only by multiplication, so once it becomes 0 it stays 0 for the
            // remaining items.
            key *= mix;
            // Two passes with round 1 then 0. The wrapped equality test either reduces mix or
            // remixes state with key.
            for (int round = 1; round >= 0; round--) {
                if ((key + round) * 823 == mix) {
                    mix -= Integer.rotateRight(key, item & 0x1f) ^ mix * key;
                } else {
                    state = state * key ^ ((key | round) ^ key & 0x45);
                }
            }
            mixed = Integer.rotateLeft(state, key & 0x1f) - (mix ^ state);
            // A later match overwrites an earlier one.
            if ((Integer.rotateLeft(state, 16) - key ^ mixed) == target) out = pos;
        }
        return out;
    }

    // 49
    public int diffuseInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverse(mixed) ^ 0x373dadab;
        // The constant is shifted left by seed & 0x1f, 4 by default, dropping its high bits.
        int state = (x ^ mixed) + (926789035 << (seed & 0x1f)) ^ 0x373dadab;
        int rounds = 3;
        // key is fixed in the loop, so after three passes mixed equals (seed ^ x) - 3 * key,
        // wrapping; state also absorbs rounds 3, 2, 1.
        do {
            mixed -= key;
            state -= key - rounds - ((mixed | mixed) ^ mixed & 0x3b3);
        } while (--rounds > 0);
        int spread = (mixed | seed) ^ mixed & 0x2a2;
        int mix = state ^ (state ^ state) - seed * spread;
        // By precedence the result is rotateLeft(mix, 3) ^ (mixed - (mix + mixed) * 309) ^ spread.
        return Integer.rotateLeft(mix, 3) ^ mixed - (mix + mixed) * 309 ^ spread;
    }

    // 50
    public String[] tokenizeChars(String s) {
        // Cuts the first 64 characters into chunks using a running hash; null gives an empty
        // array.
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 926789344;
        int key = reverseBytes ^ 0x373daee0;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = src.charAt(pos);
            int base = (seed + state) * 659 - key * state;
            for (int round = 0; round < 4; round++) {
                // Four rounds compare state rotated by round with key as signed values, and each
                // lowers key or rotates and remixes state.
                if (Integer.rotateLeft(state, round & 0x1f) <= key) {
                    key -= Integer.rotateRight(state, base & 0x1f);
                } else {
                    state = Integer.rotateLeft(state, key & 0x1f) ^ (base + key) * 167;
                }
            }
            // shift is taken after the first loop, from key's updated low five bits.
            int shift = key & 0x1f;
            for (int round = 0; round < 4; round++) {
                // key and state are fixed here, so base drops by the same masked amount four
                // times.
                base -= (key | state) ^ key & 0x11f;
            }
            int next = base - (base + base) * 535;
            int mix = next ^ (next - state ^ Integer.rotateLeft(state, ch & 0x1f));
            key ^= Integer.rotateLeft(state, shift);
            cur.append(ch);
            // & 5 checks bits 0 and 2, and both zero ends the chunk.
            if (((Integer.rotateLeft(state, 28) ^ mix ^ key) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
