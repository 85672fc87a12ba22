/*
 * Turns arrays, strings, maps and ints into derived values: scaled doubles, byte and int arrays,
 * packed longs, text pieces, bucket counts, token tallies and single ints. Each input element runs
 * through a short chain of shifts, rotations, multiplications and XORs that starts from the public
 * field state. Every method keeps its running values in locals and reads state without assigning
 * it, so calls can come in any order. Results depend only on the arguments and state, except in
 * hashViaScrambler, which also uses what a new HashEngine returns. Arrays are cut to 32 elements,
 * strings to 64 chars and list sizes to 0..64, and null arrays, strings and maps count as empty.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash60.HashEngine;

public final class Mixer {
    /**
     * Seed for every method in the class; it is public and not final, so code outside the class
     * can change it between calls, and later results then differ.
     */
    public int state = 327401;
    public final long key;

    /**
     * Only key is set here; state keeps its field initializer, so each new instance starts from
     * the same seed.
     */
    public Mixer() {
        key = 635800135L;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from a running int x, so every
     * output keeps its input's sign, a zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] mixDoubles(double[] values) {
        int x = Integer.reverseBytes(state) ^ 0x25e58bf7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Narrowing the long bit pattern to int keeps only its low 32 bits, so sign and
            // exponent never reach mixed; 1.0 and 2.0 both have zero low halves and give the same
            // mixed value.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The & binds tighter than ^, so this is x ^ (x & 0x7c): x with bits 2 to 6 cleared.
            int mask = (x | x) ^ x & 0x7c;
            int mixed = bits ^ mask;
            x += state + mixed + (mask >> (x & 0x1f));
            int rounds = 2;
            // Runs exactly twice, with rounds 2 and then 1; the break fires once rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The mask ^= x ^ x step XORs with zero and leaves mask as it is, so across the
                // two passes only the else branch changes anything, by adding x - next to x.
                if (mixed + mask != x) {
                    mask ^= x ^ x;
                } else {
                    x += x - next;
                }
                rounds = next;
            }
            // The factor is (k + 1) / (|x| + 1) with k in 0..127. Example: k = 0 and x = 1 turn
            // 3.0 into 1.5. Casting x to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((mixed ^ Integer.rotateLeft(mask, 24) + x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; prev carries the last x ^ value forward,
     * so each output depends on every earlier byte as well as on seed and state.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        // Fixed starting value for the chain; the first byte's step is built from it.
        int prev = 635800701;
        int y = bitCount ^ 0x25e58c7d;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // A byte is sign-extended when used in int arithmetic, so -1 enters the sums below as
            // 0xffffffff rather than 255.
            byte value = data[idx];
            int step = prev + (prev + x) * 711;
            // Reads as (state | step) ^ (step & 0x3a0), because & binds tighter than ^.
            x += (state | step) ^ step & 0x3a0;
            // Since step ^ (x ^ step) equals x, the reversed term is Integer.reverse(x).
            // Multiplications come first, then the subtraction, then the two XORs from left to
            // right.
            y = y ^ step * x ^ (x + value) * 237 - (Integer.reverse(step ^ (x ^ step)) ^ x);
            // y - y is zero, so each round XORs x with x >>> (y & 31). When y & 31 is 0 the first
            // round sets x to 0, and the second round keeps it at 0.
            for (int round = 0; round < 2; round++) {
                x ^= (x >>> (y & 0x1f)) - (y - y);
            }
            prev = x ^ value;
            // The cast keeps only the low 8 bits of ((rotateLeft(prev, 2) + y) ^ x).
            out[idx] = (byte) (Integer.rotateLeft(prev, 2) + y ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read front to back, into pieces; a piece closes after any char
     * whose derived value has its low three bits clear.
     */
    public List<String> chunkText(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 635800884;
        int y = reverseBytes ^ 0x25e58d34;
        // A null string is treated as empty, which yields an empty list.
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = y ^ x - acc;
            // Adds 2 * acc * 967 to acc, which multiplies acc by 1935 with int wraparound.
            acc += (acc + acc) * 967;
            // t ^ t is zero, so u = t + acc - state in wrapping int arithmetic.
            int u = t - ((t ^ t) - (acc - state));
            for (int round = 0; round < 2; round++) {
                acc += state ^ acc ^ ((u | u) ^ u & 0x1c3);
                x -= acc >>> (acc & 0x1f);
            }
            int mixed = acc | ch;
            y = u - ((acc & 0x8b ^ mixed) - (acc ^ acc));
            // The low two bits of (acc + x) * 293 pick one of the updates below. Value 0 adjusts
            // y, 1 and 2 subtract from acc, and 3 lowers x.
            int sel = (acc + x) * 293 & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += acc << (x & 0x1f);
                        } else {
                            x -= (state + y) * 881;
                        }
                    } else {
                        delta = y - y - y * acc;
                        acc -= delta;
                    }
                } else {
                    delta = Integer.rotateRight(acc, acc & 0x1f);
                    acc -= delta;
                }
            } else {
                y += ((x | y) ^ x & 0x300) - (mixed ^ acc & 0x75);
            }
            // The char is appended before the split test, so every piece holds at least one char
            // and the pieces joined in order give back s's first min(length, 64) chars.
            builder.append(ch);
            if (((Integer.rotateLeft(x, 15) - y ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the open piece; the length check keeps an empty trailing piece out of the list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 64 chars, read from the last one back, over 12 buckets. Each char adds 1
     * to 4 to one bucket, so n chars give a total between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800235;
        int y = reverse ^ 0x25e58aab;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < min; idx++) {
            // Reads in reverse order, so "ab" and "ba" usually give different counts.
            char ch = s.charAt(min - 1 - idx);
            int t = acc - (x + acc) * 903;
            // The test compares (x | y) ^ (x & 0x58) with x. Either branch result then has t + ch
            // subtracted from it.
            x = (((x | y) ^ x & 0x58) >= x ? x + (t - ch) : x - (y >>> (y & 0x1f))) - (t + ch);
            y -= (x + t) * 37;
            acc = t - (y >> (ch & 0x1f));
            for (int round = 0; round < 2; round++) {
                x ^= y;
            }
            // Masking the sign bit keeps the index in 0..11. Example: a masked value of 29 picks
            // bucket 5, and y & 3 == 2 adds 3 to it.
            buckets[((Integer.rotateLeft(x, 22) - y ^ acc) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries; n also seeds x through state ^ n.
     */
    public List<Long> expandLongs(int n) {
        int x = state ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 635800254;
        int y = bitCount ^ 0x25e58abe;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < min; idx++) {
            // Reads as rotateRight(h, x & 31) ^ (x - idx), because - binds tighter than ^.
            int t = Integer.rotateRight(h, x & 0x1f) ^ x - idx;
            h = t ^ (y >> (t & 0x1f) ^ (Integer.reverse(idx) ^ y));
            int rounds = 3;
            // The do-while body runs three times, for rounds 3, 2 and 1.
            do {
                int u = h + ((x + h) * 691 - Integer.rotateLeft(x, state & 0x1f));
                h = u - ((state ^ u) + (u + rounds) * 567);
            } while (--rounds > 0);
            x += ((x | y) ^ x & 0xe7) + Integer.rotateRight(x, y & 0x1f);
            // Casting to long and shifting left by 32 pushes out the sign extension. The high half
            // is (rotateLeft(h, 14) - y) ^ x and the low half equals h, so a high part of 1 with h
            // = -1 gives 0x1FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds v into one int through four rounds that adjust h. The rounds can also replace y, and
     * both y and h reach the result.
     */
    public int foldInt(int v) {
        int x = state ^ v;
        int bitCount = Integer.bitCount(x);
        int y = bitCount ^ 0x25e58dcc;
        int t = x - Integer.rotateLeft(x, y & 0x1f);
        // Equals 3 * t - bitCount.
        int h = t + (t + t - bitCount);
        for (int round = 0; round < 4; round++) {
            if ((Integer.reverse(h) ^ h) != 635801036) {
                // Reads as (y ^ (y & 0x304)) - (y ^ v); y does not change in this branch, so each
                // round taking it subtracts the same amount.
                h -= ((y | y) ^ y & 0x304) - (y ^ v);
            } else {
                int shift = y & 0x1f;
                // The new y depends only on y & 31 and the fixed number, not on h or v.
                y = (635801036 >> shift) - Integer.rotateRight(635801036, shift);
            }
        }
        // Simplifies to state - (v ^ y) in wrapping arithmetic, since y cancels.
        int u = y - (y - state + (v ^ y));
        // Operator precedence gives (rotateLeft(…, 25) + u) ^ (h - 1490862080).
        return Integer.rotateLeft(635801036, 25) + u ^ h - 1490862080;
    }

    /**
     * Returns sorted derived ints, not the inputs. One key is built per element from running
     * state, and the input value enters only through the sel == 2 or 3 branch.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 635800939;
        int y = reverseBytes ^ 0x25e58d6b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc cancels, so t starts as -3 * x.
            int t = acc - (x + x + (x + acc));
            int rounds = 2;
            // y does not change inside this loop, so both passes give x the same value, while t
            // drops twice by (y + y) * 213.
            do {
                x = state * y + Integer.rotateRight(y, y & 0x1f);
                t -= (y + y) * 213;
            } while (--rounds > 0);
            int sel = (x + y) * 229 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // The only place where the input value enters, through its lowest set bit.
                    t -= Integer.lowestOneBit(value) ^ y;
                } else {
                    x += x >> (x & 0x1f) ^ (Integer.highestOneBit(x) ^ y);
                }
            } else {
                y ^= Integer.rotateRight(x, x & 0x1f);
            }
            acc = t * y;
            y -= x - x;
            // Key is (rotateLeft(x, 11) + y) ^ acc.
            out[idx] = Integer.rotateLeft(x, 11) + y ^ acc;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Selection sort: each pass finds the smallest (or largest) remaining key and swaps it
            // into pos; 32 keys need at most 31 + 30 + … + 1 = 496 comparisons.
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // descending flips the comparison, so the largest key is chosen first.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals pos the swap writes the same value back and changes nothing.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last one back, into one long whose low 32 bits equal the
     * final x.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800408;
        int y = reverse ^ 0x25e58b58;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // XORs the high half into the low half; 0x100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = x ^ Integer.rotateRight(y, folded & 0x1f);
            acc = acc - (Integer.reverseBytes(acc) ^ y ^ t * acc) - t + ((folded | t) ^ t & 0x278);
            int base = state;
            x = t - (y - base) - base;
            // Compares bitCount(state) ^ x with acc to choose between resetting acc from y and
            // reworking x.
            if ((Integer.bitCount(base) ^ x) <= acc) {
                y -= acc - y - ((acc | x) ^ x & 0x1b9);
                acc = y >> (x & 0x1f);
            } else {
                x += (x ^ acc) - (x << (x & 0x1f));
            }
        }
        // The high half is (rotateLeft(x, 5) + y) ^ acc and the low half is x, packed as in
        // expandLongs.
        return (long) (Integer.rotateLeft(x, 5) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix; the suffix follows running state, so equal tokens can land under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800226;
        int y = bitCount ^ 0x25e58aa2;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            // A null token mixes in as hash 0; the key below uses "" for it.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = y + (y >> (y & 0x1f));
            // Simplifies to -t.
            int u = x - (x + t);
            int rounds = 4;
            // Four passes, for rounds 4 to 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = state;
                // acc is never reassigned in this method, so it equals state, acc ^ base is 0, and
                // the test asks whether t is nonzero.
                if ((acc ^ base) != t) {
                    // Reads as (t - base) ^ (acc + acc).
                    u ^= t - base ^ acc + acc;
                } else {
                    u += u;
                }
                rounds = next;
            }
            x = u + ((u ^ hash) + u * u);
            y = t + ((Integer.lowestOneBit(hash) ^ acc) - (acc + t) * 105);
            String raw = tokens[idx];
            // The suffix is in 0..0x1f, so "ab" with suffix value 31 becomes "ab1f";
            // Integer.toHexString writes lowercase digits without leading zeros.
            String bucket = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ acc) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count by
            // one.
            Integer previous = map.get(bucket);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(bucket, total);
        }
        return map;
    }

    /**
     * Combines two ints and state into one int; swapping first and second changes p, so the result
     * is usually not symmetric.
     */
    public int combine(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0x25e58cdd;
        // Reads as ((x & 0x259) ^ (x | C) ^ C) - (y * first - (y << (first & 31))).
        int p = (x & 0x259 ^ (x | 0x25e58cdd) ^ 0x25e58cdd) - (y * first - (y << (first & 0x1f)));
        int q = y - ((p | y) ^ p & 0x25b);
        for (int round = 0; round < 4; round++) {}
        // Equals 750 * p.
        int r = (p + p) * 375;
        // The low two bits of q * r pick how p or q is reworked before the final mix.
        int sel = q * r & 3;
        if (sel != 0) {
            if (sel != 1) {
                p = r >> (state & 0x1f);
            } else {
                q += r * r;
            }
        } else {
            q = (r | r) ^ r & 0x38f ^ (state + p) * 605;
        }
        // Reads as (r + (p + q) * 805) ^ rotateLeft(p, 29) ^ q.
        return r + (p + q) * 805 ^ Integer.rotateLeft(p, 29) ^ q;
    }

    /**
     * Emits one char per input char, reading the first 64 chars from the last one back; each
     * output char lies in 32..95, from space to underscore in ASCII.
     */
    public String shuffleText(String s) {
        int acc = state;
        int x = 0x25e58b57 ^ Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // Clears the highest set bit of x; 0b1011 becomes 0b0011, and 0 stays 0.
            int t = Integer.highestOneBit(x) ^ x;
            int rounds = 1;
            // A single pass with next = 0, so the rotation by next & 31 leaves t unchanged.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(t, next & 0x1f) <= acc) {
                    x -= x ^ acc;
                } else {
                    t += ((acc | next) ^ acc & 0x11d) - (x ^ t);
                }
                rounds = next;
            }
            // Reads as x ^= ((ch | acc) ^ (acc & 0xc8)) - (lowestOneBit(acc) ^ t); this is where
            // the char enters.
            x ^= ((ch | acc) ^ acc & 0xc8) - (Integer.lowestOneBit(acc) ^ t);
            int u = acc + t ^ (t ^ x);
            int w = (u + x) * 163 - (x >> (state & 0x1f)) ^ t;
            acc = u - Integer.rotateLeft(w, w & 0x1f);
            // Six masked bits plus 32; a masked value of 33 gives 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(w, 3) ^ acc ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 bytes to an output byte. The running state carries from byte to
     * byte, and seed enters through x.
     */
    public byte[] mixBytesAlt(byte[] data, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 635801130;
        int y = reverseBytes ^ 0x25e58e2a;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int t = (y + h) * 25;
            int u = h + (h + t);
            // Reads as t ^ (state * t + ((value | u) ^ (u & 0x237))), since * and + bind tighter
            // than ^.
            y = t ^ state * t + ((value | u) ^ u & 0x237);
            h = ((u | y) ^ y & 0x15b) - (y << (x & 0x1f));
            // Three rounds; the round number itself enters x, so the passes differ even when y
            // stays fixed.
            for (int round = 0; round < 3; round++) {
                h -= y >>> (y & 0x1f);
                x += (y + round) * 989 ^ (Integer.reverseBytes(y) ^ y);
            }
            // Only the low 8 bits of ((rotateLeft(h, 1) + y) ^ x) are kept.
            out[idx] = (byte) (Integer.rotateLeft(h, 1) + y ^ x);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; an index
     * of 32 or more is never returned.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = state ^ target;
        Integer.reverseBytes(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x - state;
            int u = ((x | x) ^ x & 0x259) + ((x | t) ^ t & 0x7d);
            int w = t - ((Integer.reverse(value) ^ t) + (Integer.reverseBytes(state) ^ t));
            int base = state;
            // Reads as w ^ ((C - base) + (base + u)); base cancels, leaving w ^ (C + u).
            int mixed = w ^ 635800538 - base + (base + u);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Per pass, u grows by u - mixed when u with its lowest set bit cleared is at
                // least next, and otherwise by mixed rotated right.
                u += (Integer.lowestOneBit(u) ^ u) >= next ? u - mixed : Integer.rotateRight(mixed, state & 0x1f);
                rounds = next;
            }
            x = u - (((value | u) ^ u & 0x345) + (mixed + 635800538) * 101);
            // Reads as x ^ (rotateLeft(C, 1) - mixed). A later match overwrites found, so the
            // highest matching index wins.
            if ((x ^ Integer.rotateLeft(635800538, 1) - mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, n)) packed longs like expandLongs, with other update steps.
     */
    public List<Long> expandLongsAlt(int n) {
        int x = state ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 635800991;
        int y = bitCount ^ 0x25e58d9f;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < min; idx++) {
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = state;
                // Reads as y ^ (x + base) ^ (h - base), since h ^ h is zero.
                y = y ^ x + base ^ (h - base ^ (h ^ h));
                rounds = next;
            }
            // Reads as (h >>> (y & 31)) & 3, because >>> binds tighter than &.
            int sel = h >>> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // y - y is zero, so this branch resets h to 0.
                        h = y - y;
                    } else {
                        h ^= x + x;
                    }
                } else {
                    h -= (h + x) * 205 + (x ^ idx);
                }
            } else {
                x += (state + y) * 951 ^ (x + y) * 21;
            }
            y ^= (state ^ x) + (x + x);
            h += (h | x) ^ h & 0x35b;
            x -= y + idx + (h >>> (h & 0x1f));
            // The high half is (rotateLeft(h, 1) - y) ^ x and the low half is h.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like shuffleText, this gives one char in 32..95 per input char, read from the last one back,
     * with different mixing.
     */
    public String scrambleText(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800496;
        int y = bitCount ^ 0x25e58bb0;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // Reads as (acc & 0x76) ^ acc ^ rotateLeft(acc, x & 31) ^ y, which is acc with bits
            // 0x76 cleared, XORed with the rotation and y.
            int t = acc & 0x76 ^ (acc | acc) ^ Integer.rotateLeft(acc, x & 0x1f) ^ y;
            int u = Integer.rotateLeft(t, state & 0x1f) + (t + ch);
            x -= (u + t) * 179 + (t - x);
            y = t + (u ^ t);
            acc = u + ch - (y - ch);
            Integer.lowestOneBit(y);
            Integer.rotateLeft(acc, acc & 0x1f);
            // y is fixed here, so the four passes lower x by 4 × 2 × 523 × y = 4184 × y.
            for (int round = 0; round < 4; round++) {
                x -= (y + y) * 523;
            }
            builder.append((char) (((Integer.rotateLeft(x, 1) + y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 bytes to an output byte, with the running h, x and y passed from
     * byte to byte.
     */
    public byte[] mixBytesTwo(byte[] data, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int h = 635800672;
        int y = reverse ^ 0x25e58c60;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            h = (h ^ (Integer.reverse(value) ^ y)) - ((y ^ value) + (x ^ y));
            int shift = y & 0x1f;
            // x cancels against itself, leaving x = h ^ (h << shift); h = 1 and shift = 3 give 9.
            x ^= h ^ x ^ h << shift;
            // x ^ x is zero, so this branch is taken exactly when x is negative.
            if ((x ^ x) > x) {
                x = (y >> (h & 0x1f)) - (y - h);
            } else {
                y = h * y + Integer.rotateLeft(y, shift);
            }
            // Reads as (h - y) & 3.
            int sel = h - y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= x << (x & 0x1f);
                    } else {
                        h ^= (value | x) ^ x & 0x3a4;
                    }
                } else {
                    x += x << (value & 0x1f);
                }
            } else {
                h -= Integer.rotateLeft(x, h & 0x1f);
            }
            // Keeps the low 8 bits of (rotateLeft(h, 20) - y) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(h, 20) - y ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints into a long: the greatest common divisor of two positive numbers derived from
     * them, XORed with a mixed int.
     */
    public long hashPair(int first, int second) {
        int[] regs = new int[2];
        int x = first ^ second ^ state;
        int bitCount = Integer.bitCount(x);
        int h = 635800651;
        int y = bitCount ^ 0x25e58c4b;
        regs[0] = Integer.rotateLeft(635800651, 11);
        regs[1] = y << (x & 0x1f);
        int round = 0;
        // y does not change in this loop, so the second pass overwrites the first and x depends
        // only on regs[1].
        for (int slot = 0; slot < 2; slot++) {
            x = state * y + (regs[slot] ^ y);
        }
        for (; round < 4; round++) {
            // Four rounds; each adds either h - state or (h >> (x & 31)) ^ ((x + round) * 33) to
            // h.
            h += Integer.rotateLeft(h, h & 0x1f) > y ? h - state : h >> (x & 0x1f) ^ (x + round) * 33;
        }
        int t = (y ^ (Integer.reverseBytes(state) ^ y) + (Integer.reverseBytes(first) ^ h))
                + ((h ^ first) + (x >>> (state & 0x1f)));
        int u = t + (t - x);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding at
        // least 1 makes p and q at least 1, so the first modulo has a nonzero divisor.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's loop: 12 and 18 step to (18, 12), (12, 6) and (6, 0), then return 6.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int term is sign-extended to long, so a negative mix also flips the
                // divisor's upper 32 bits.
                return prev ^ (x ^ Integer.rotateLeft(h, 17) + u);
            }
            q = prev % p;
        }
    }

    /**
     * Scales values like mixDoubles, but the factor comes only from state and the position. The
     * same input length gives the same factors, so doubling every input doubles every output.
     */
    public double[] mixDoublesKeyed(double[] values) {
        int acc = state;
        int x = 0x25e58bf9 ^ Integer.bitCount(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 4; round++) {}
            int t = Integer.reverse(state) ^ x ^ state * x;
            int u = x + (acc + t);
            acc -= Integer.rotateLeft(acc, acc & 0x1f);
            int w = t + (((u | acc) ^ u & 0x189) - (Integer.highestOneBit(u) ^ u));
            x = u ^ ((w | w) ^ w & 0x2c7);
            // The factor is (k + 1) / (|x| + 1) with k in 0..127, so signs, zeros, NaN and
            // infinities pass through as in mixDoubles.
            out[idx] = values[idx] * (((Integer.rotateLeft(w, 12) ^ acc ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds one key per value and then sorts the keys by selection; the value enters t and the
     * loop below.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800480;
        int y = reverse ^ 0x25e58ba0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = y + (acc ^ value);
            // Reads as acc ^ ((state + t) * 705), since acc - acc is zero.
            int u = acc ^ (state + t) * 705 + (acc - acc);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Reads as ((state | u) ^ (u & 0x267)) > 1; four passes alternately rework u or t.
                if (((state | u) ^ u & 0x267) > 1) {
                    u = t - u - (t ^ value);
                } else {
                    t = u * x - Integer.rotateLeft(u, u & 0x1f);
                }
                rounds = next;
            }
            // Reads as (x & 0x349) ^ (x | u) ^ rotateLeft(x, state & 31).
            x = x & 0x349 ^ (x | u) ^ Integer.rotateLeft(x, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                int w = u - (state + t) * 687;
                u = w - (Integer.rotateRight(t, x & 0x1f) - (w + t));
            }
            y = t ^ Integer.bitCount(t) ^ (state ^ u);
            acc = u - (y * y + (u + x) * 705);
            // The same sort as in sortInts follows, including its 496-comparison bound for 32
            // keys.
            out[idx] = Integer.rotateLeft(x, 30) - y ^ acc;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds keys that take in the input value only when (state ^ x) <= x, then sorts them as
     * sortInts does.
     */
    public int[] sortIntsKeyed(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800960;
        int y = bitCount ^ 0x25e58d80;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = ((acc | x) ^ x & 0x3c3) + Integer.rotateRight(x, state & 0x1f);
                y += x ^ acc;
                rounds = next;
            }
            int t = y - (Integer.lowestOneBit(x) ^ x);
            y = t ^ (x >> (acc & 0x1f) ^ x - t);
            x += (x | acc) ^ x & 0x30c;
            if ((state ^ x) <= x) {
                // The only place the input value enters; in the other branch the key does not
                // depend on it.
                x = x + (acc - value) - ((acc | acc) ^ acc & 0x217);
            } else {
                y ^= x ^ x ^ acc - acc;
            }
            out[idx] = Integer.rotateLeft(x, 28) - y ^ acc;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes v and state into one int, taking one of three update paths chosen by the low bits of
     * x.
     */
    public int mixInt(int v) {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x25e58ba3;
        // Uses the low two bits of x ^ C. Value 0 adds y * v after subtracting C, 1 reworks y, and
        // 2 or 3 multiply x into itself.
        int sel = (x ^ 0x25e58ba3) & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                int t = x + y;
                y -= t ^ t * 943;
            } else {
                delta = 635800483 * x;
                x += delta;
            }
        } else {
            x -= 635800483;
            delta = y * v;
            x += delta;
        }
        int w = y - (((x | x) ^ x & 0x276) - (x + 635800483));
        int z = 635800483 - ((x >> (v & 0x1f)) + (Integer.highestOneBit(x) ^ 0x25e58ba3))
                - (x - v + (x << (state & 0x1f)));
        // Reads as (z << (z & 31)) ^ (rotateLeft(z, 31) - w), since x - x is zero.
        return z << (z & 0x1f) ^ Integer.rotateLeft(z, 31) - (w + (x - x));
    }

    /**
     * Mixes v and state into one int. Which branch runs depends on whether (x + t) * 121 wraps to
     * a value at most x.
     */
    public int mixIntAlt(int v) {
        int x = v ^ state;
        int y = (Integer.reverseBytes(x) ^ 0x25e58d4d) + (x ^ x);
        int t = y ^ (635800909 << (y & 0x1f) ^ state * y);
        if ((x + t) * 121 <= x) {
            t ^= t + t;
        } else {
            x += Integer.rotateLeft(x, t & 0x1f) + (635800909 + x);
        }
        int base = state;
        int u = x + x * base;
        int w;
        // The test depends only on state, so one state value takes the same branch on every call.
        if (Integer.rotateRight(635800909, base & 0x1f) >= 2) {
            // offset cancels in the next line, so w is u plus the term built from the fixed
            // number.
            int offset = (t ^ t) - 77612;
            w = offset + ((Integer.highestOneBit(635800909) ^ 0x25e58d4d) + (u - offset));
        } else {
            w = u ^ 0x25e58d4d;
        }
        // Reads as ((w ^ C) - (state + w)) ^ (rotateLeft(C, 18) - w).
        return (w ^ 0x25e58d4d) - (state + w) ^ Integer.rotateLeft(635800909, 18) - w;
    }

    /**
     * Splits the first 64 chars into pieces, reading them from the last one back. Each piece holds
     * chars in reverse order, so "abc" split after every char gives "c", "b", "a".
     */
    public List<String> chunkTextAlt(String s) {
        int reverse = Integer.reverse(state);
        int x = 635800306;
        int y = reverse ^ 0x25e58af2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int rotateRight = Integer.rotateRight(x, x & 0x1f);
            int shift = rotateRight & 0x1f;
            y = rotateRight >>> (y - Integer.rotateLeft(rotateRight, shift) & 0x1f) ^ Integer.rotateLeft(x, shift);
            x = Integer.rotateRight(rotateRight, ch & 0x1f) ^ (state ^ y);
            for (int round = 0; round < 4; round++) {
                // rotateRight - rotateRight is zero, so t = x and each pass sets x to 2x - state;
                // after four passes x = 16x - 15 * state.
                int t = x ^ rotateRight - rotateRight;
                x = t + (t - state);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y + next <= x) {
                    x ^= (state + rotateRight) * 199;
                } else {
                    rotateRight -= ((x | x) ^ x & 0x31a) + (x - state);
                }
                rounds = next;
            }
            builder.append(ch);
            // A piece closes when the low bit of (rotateLeft(x, 8) - y) ^ rotateRight is 0.
            if (((Integer.rotateLeft(x, 8) - y ^ rotateRight) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes v and state into one int: three values derived from x are added back into x, then
     * combined with t, u, w and z.
     */
    public int foldIntAlt(int v) {
        int[] regs = new int[3];
        int x = state ^ v;
        int y = Integer.bitCount(x) ^ 0x25e58b26;
        regs[0] = 635800358 - x;
        regs[1] = Integer.bitCount(635800358) ^ x;
        regs[2] = Integer.rotateLeft(y, state & 0x1f);
        // regs was filled from the starting x, so x gains regs[0] + regs[1] + regs[2] plus three
        // times the shifted fixed term.
        for (int slot = 0; slot < 3; slot++) {
            x += regs[slot] + 635800358 + (635800358 << (state & 0x1f));
        }
        int t = 635800358 + ((x | v) ^ x & 0x270);
        int u = y ^ (Integer.reverseBytes(state) ^ x);
        int w = state + u;
        int z = u - (Integer.reverseBytes(v) ^ t ^ w);
        // Reads as (rotateLeft(t, 31) - z) ^ x.
        return Integer.rotateLeft(t, 31) - z ^ x;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, and each step also mixes in rev, the count of
     * entries still to come.
     */
    public List<Long> expandLongsKeyed(int n) {
        int x = state ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 635800460;
        int y = bitCount ^ 0x25e58b8c;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < min; idx++) {
            // Counts down from min - 1 to 0.
            int rev = min - 1 - idx;
            int sel = y - y & 3;
            int rounds = 2;
            int p;
            int q;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        p = Integer.reverseBytes(h) ^ h;
                        q = (state | y) ^ y & 0x2d;
                        y += p - q;
                    } else {
                        delta = x * h ^ (state + x) * 959;
                        h += delta;
                    }
                } else {
                    delta = state * x;
                    h += delta;
                }
            } else {
                p = state ^ x;
                q = y + h;
                y += p - q;
            }
            // Two passes with next = 1 and then 0, so the second pass leaves h = state * x.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x += h * x + (h - y);
                h = state * x - y * next;
                rounds = next;
            }
            y += state ^ y;
            x = x + h + (h + h);
            // lowestOneBit(rev) is 0 for the last entry, where rev is 0.
            h ^= Integer.lowestOneBit(rev) ^ x;
            // The high half is (rotateLeft(h, 19) - y) ^ x and the low half is h.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 32 ints to a derived int; t, x and y carry over from element to
     * element.
     */
    public int[] mixIntArray(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800746;
        int y = reverse ^ 0x25e58caa;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int base = state;
            int twice = y + y;
            int t = (x + base) * 849 + ((acc | base) ^ acc & 0x11b) - twice * 631;
            int merged = t | value;
            // 0x380 has its two low bits clear, so sel equals (t | value) & 3.
            int sel = (t & 0x380 ^ merged) & 3;
            int flip;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        // Reads as (t - base) ^ (t + base).
                        flip = t - base ^ t + base;
                        t ^= flip;
                    } else if (sel != 3) {
                        acc ^= t ^ acc;
                    } else {
                        delta = (t & 0x7b ^ merged) + twice;
                        y -= delta;
                    }
                } else {
                    delta = acc - base;
                    y -= delta;
                }
            } else {
                flip = y * y + (y ^ y);
                t ^= flip;
            }
            int shift = value & 0x1f;
            // x is set from t, y and acc only when t rotated right by value & 31 equals y;
            // otherwise y rotated by state & 31 replaces it.
            x = Integer.rotateRight(t, shift) == y ? (y + t) * 385 ^ Integer.rotateRight(acc, shift) ^ t
                    : Integer.rotateLeft(y, state & 0x1f);
            y = Integer.rotateLeft(acc, acc & 0x1f);
            out[idx] = Integer.rotateLeft(x, 7) + y ^ acc;
        }
        return out;
    }

    /**
     * Like bucketCounts, this reads the chars from the last one back, but with 11 buckets; each
     * char adds 1 to 4 to a bucket in 0..10.
     */
    public int[] bucketCountsEleven(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800289;
        int y = bitCount ^ 0x25e58ae1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = y ^ acc;
            int u = t ^ Integer.highestOneBit(t);
            x = Integer.rotateLeft(x ^ acc - x, u & 0x1f) ^ acc * ch;
            acc -= x * ch - (state + acc);
            y = u + (ch + x) * 597;
            // Clearing the sign bit keeps % 11 non-negative.
            buckets[((Integer.rotateLeft(x, 21) - y ^ acc) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order. Each key becomes
     * prefix + key + a hex suffix from the running state, and each value becomes its string form.
     */
    public Map<String, String> prefixMap(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 635800519;
        int y = reverseBytes ^ 0x25e58bc7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix counts as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            acc -= x - hash + (y - y);
            int rounds = 4;
            do {
                if (x + x >= y) {
                    y ^= (acc + hash) * 17;
                } else {
                    y -= acc << (state & 0x1f);
                }
            } while (--rounds > 0);
            int t = (x ^ acc) + (Integer.lowestOneBit(acc) ^ y);
            // Shift binds looser than + and -, so this is acc * y + ((t - (t + acc) * 663) <<
            // (hash & 31)).
            int u = acc * y + (t - (t + acc) * 663 << (hash & 0x1f));
            x = y - u - (state ^ acc) ^ u;
            // toHexString gives "ffffffff" for -1 and "1a" for 26. If two generated keys coincide,
            // the later entry overwrites the earlier one.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 26) + y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last one back, into one long; the low 32 bits equal the
     * final x.
     */
    public long foldLongsAlt(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800452;
        int y = reverse ^ 0x25e58b84;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            x ^= y ^ Integer.reverseBytes(state) ^ x >> (folded & 0x1f);
            int t = state + x - ((x | x) ^ x & 0x3ac);
            // (t ^ 1) < 11 holds for every negative t and for t in 0..9 or 11, but not for t = 10
            // (10 ^ 1 = 11).
            acc = acc ^ ((t ^ 1) < 11 ? acc - t : t * acc) ^ (t ^ Integer.reverse(t)) + (state ^ x);
            // The next element's shift and XOR start from this difference.
            y = x - folded;
        }
        return (long) (Integer.rotateLeft(x, 25) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes v through a new HashEngine's mixInt, then mixes that result with state into one int.
     */
    public int hashViaScrambler(int v) {
        int scrambled = new HashEngine().mixInt(v);
        int x = state ^ scrambled;
        int bitCount = Integer.bitCount(x);
        int h = 635800163;
        int y = bitCount ^ 0x25e58a63;
        int t = x + (635800163 >> (scrambled & 0x1f));
        int u = t + (Integer.rotateRight(t, y & 0x1f) ^ y * scrambled);
        // u and y are fixed here, so h ends as its starting value minus 4 * u * y.
        for (int round = 0; round < 4; round++) {
            h -= u * y;
        }
        int w = u + (u + u - ((u | u) ^ u & 0x334)) ^ Integer.reverse(state);
        int z = y ^ (y + y) * 717;
        int square = h + h * h;
        // The outer rotation covers (square - scrambled + rotateLeft(z, …)) ^ square; its result
        // plus z is XORed with w.
        return Integer.rotateLeft(square - scrambled + Integer.rotateLeft(z, state & 0x1f) ^ square, 12) + z ^ w;
    }

    /**
     * Folds up to 32 longs, read from the last one back, into one long whose low 32 bits equal the
     * final x.
     */
    public long foldLongsMixed(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800208;
        int y = bitCount ^ 0x25e58a90;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int base = state;
            int rounds = 3;
            // The low two bits of (x + state) * 157 pick an update to y or x before t and u are
            // formed.
            int sel = (x + base) * 157 & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    y += base ^ y;
                } else {
                    delta = y + x;
                    x ^= delta;
                }
            } else {
                delta = acc ^ acc;
                x ^= delta;
            }
            int t = y - (y * y - (acc - x));
            int u = acc - acc * t;
            // Three passes, for rounds 3, 2 and 1; each compares u ^ t with the current rounds
            // value.
            do {
                if ((u ^ t) >= rounds) {
                    u ^= (x + t) * 297 + t * folded;
                } else {
                    x -= (t | rounds) ^ t & 0x231;
                }
            } while (--rounds > 0);
            // Rotating by state & 31 ties x to the seed again after every element.
            x = Integer.rotateLeft(x, state & 0x1f);
            acc = u ^ Integer.rotateRight(t, folded & 0x1f);
            y = acc >>> (t & 0x1f) ^ (state + acc) * 315;
        }
        return (long) (Integer.rotateLeft(x, 18) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int indexOfLast(int[] values, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int h = 635800778;
        int y = reverse ^ 0x25e58cca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x - (((state | x) ^ x & 0x1d7) - h * y);
            int u = y + (t - t ^ t + t);
            int sel = u - u & 3;
            int shifted;
            if (sel != 0) {
                if (sel == 1) {
                    shifted = t >> (h & 0x1f);
                    h = shifted ^ h;
                }
            } else {
                int shift = u & 0x1f;
                shifted = (t << shift) - (u >>> shift);
                h = shifted ^ h;
            }
            int w = u + (u * h + (h << (value & 0x1f)));
            // x becomes 0 here, so target shapes the search only through the first element's t.
            x = w ^ w;
            // w cancels, so y is the bit-reversal of value.
            y = w ^ (Integer.reverse(value) ^ w);
            // x is already 0 at this point, so the test is rotateLeft(h, 6) - reverse(value) ==
            // target.
            if ((Integer.rotateLeft(h, 6) - y ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars, read front to back, into pieces like chunkText, and returns them
     * as an array sized to the piece count.
     */
    public String[] splitToArray(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800867;
        int y = reverse ^ 0x25e58d23;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            for (int round = 0; round < 4; round++) {
                // Four passes; each either lowers acc by (y + ch) * 915 or lowers y, depending on
                // whether x * acc is below 21.
                if (x * acc < 21) {
                    acc -= (y + ch) * 915;
                } else {
                    y -= ((state | x) ^ x & 0x2f1) + (x >> (acc & 0x1f));
                }
            }
            y ^= (acc + x) * 397;
            int t = x - y * x;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.rotateRight(y, acc & 0x1f) ^ acc - state;
                t -= t ^ y;
                rounds = next;
            }
            acc = (acc ^ y) - Integer.rotateRight(y, ch & 0x1f);
            x = t - (Integer.bitCount(t) ^ y);
            builder.append(ch);
            // A piece closes when bit 2 (value 4) of (rotateLeft(x, 3) + y) ^ acc is 0.
            if (((Integer.rotateLeft(x, 3) + y ^ acc) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes v and state into one int through a guarded update, three additions to h and a final
     * rotation.
     */
    public int mixIntKeyed(int v) {
        int x = v ^ state;
        int y = Integer.reverse(x) ^ 0x25e58c01;
        int rounds = 4;
        do {
            // x changes only when (C + x) * 375 wraps to the current rounds value, 4 down to 1.
            if ((635800577 + x) * 375 == rounds) {
                x += y - 635800577;
            }
        } while (--rounds > 0);
        int h = 635800577 - ((Integer.reverse(x) ^ y) + y * x);
        // x is fixed in this loop, so h gains three times highestOneBit(state) ^ x.
        for (int round = 0; round < 3; round++) {
            h += Integer.highestOneBit(state) ^ x;
        }
        int t = y ^ y * h + (y >> (state & 0x1f));
        int u = t - (Integer.rotateRight(t, h & 0x1f) - (x + x) * 55);
        // Reads as x ^ (rotateLeft(h, 7) + u).
        return x ^ Integer.rotateLeft(h, 7) + u;
    }

    /**
     * Folds up to 32 longs, read from the last one back, into one long with x as its low 32 bits.
     */
    public long foldLongsKeyed(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635801090;
        int y = bitCount ^ 0x25e58e02;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Round 0 adds x * 0, so acc changes only in round 1, by x.
            for (int round = 0; round < 2; round++) {
                y = ((y | acc) ^ acc & 0x33f) + (y + acc) * 23;
                acc += x * round;
            }
            // Sets y equal to acc.
            y -= y - acc;
            int t = acc ^ x * y + (y + x) * 291;
            x ^= (state ^ x) - ((y | y) ^ y & 0x309);
            // Inside the parentheses << binds tighter than ^: ((t + t) * 41) ^ (x << (folded &
            // 31)).
            acc = t ^ ((t + t) * 41 ^ x << (folded & 0x1f)) ^ (folded ^ x ^ (y ^ x));
        }
        return (long) (Integer.rotateLeft(x, 5) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes the first 64 chars, read from the last one back, with seed and state into one int;
     * empty text depends only on seed and state.
     */
    public int hashText(String s, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 635801023;
        int y = reverseBytes ^ 0x25e58dbf;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = h + (Integer.rotateRight(h, x & 0x1f) ^ ((x | h) ^ x & 0x156));
            y -= y >>> (t & 0x1f);
            int u = t + (t ^ x ^ (x + x) * 757);
            int base = state;
            // The low two bits of u * state pick a branch that reworks u, x or y using the char.
            int sel = u * base & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        u += u + y + Integer.rotateRight(u, ch & 0x1f);
                    } else if (sel != 3) {
                        y += ((base | u) ^ u & 0x210) - (y + ch);
                    } else {
                        delta = (x | x) ^ x & 0x1cf;
                        x += delta;
                    }
                } else {
                    delta = (base | u) ^ u & 0x15e ^ (u + ch) * 939;
                    x += delta;
                }
            } else {
                // Reads as x ^= (u * y) ^ (u << (ch & 31)).
                x ^= u * y ^ u << (ch & 0x1f);
            }
            // Equals x ^= ch * (y + u).
            x ^= y * ch + ch * u;
            h = (u + y) * 225;
        }
        // Reads as (rotateLeft(h, 4) - y) ^ x.
        return Integer.rotateLeft(h, 4) - y ^ x;
    }

    /**
     * Splits the first 64 chars, read front to back, into pieces like chunkText, and returns them
     * as a list.
     */
    public List<String> splitWords(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800843;
        int y = reverse ^ 0x25e58d0b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // A new array for each char, so no slot carries over between chars.
            int[] regs = new int[3];
            acc = acc - Integer.rotateLeft(acc, y & 0x1f) + ((y ^ x) - (y & 0x277 ^ (state | y)));
            y = Integer.reverseBytes(x) ^ acc;
            regs[0] = acc * acc;
            regs[1] = y - x;
            regs[2] = y * y;
            for (int slot = 0; slot < 3; slot++) {
                // Reads as ((regs[slot] + x) * 935) ^ (x >>> (y & 31)).
                x -= (regs[slot] + x) * 935 ^ x >>> (y & 0x1f);
            }
            x -= (acc >> (acc & 0x1f)) + (acc + ch);
            builder.append(ch);
            // A piece closes when bits 1 and 2 (mask 6) of the mix are both 0.
            if (((Integer.rotateLeft(x, 16) ^ acc ^ y) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Derives a key per value and sorts the keys by selection, as sortInts does.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800388;
        int y = bitCount ^ 0x25e58b44;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y ^= (x + acc) * 275 - (state ^ y);
            int rounds = 4;
            do {
                x ^= y * acc - (acc - y);
                // The last pass uses rounds = 1, so acc leaves the loop as x >>> 1.
                acc = x >>> (rounds & 0x1f);
            } while (--rounds > 0);
            int shift = y & 0x1f;
            for (int round = 0; round < 4; round++) {
                x += (y ^ acc) - ((state | y) ^ y & 0x15);
            }
            // Reads as (acc + (acc + y)) ^ ((y << shift) - (value ^ y)); the input value enters
            // here.
            acc = acc + (acc + y) ^ (y << shift) - (value ^ y);
            out[idx] = Integer.rotateLeft(x, 30) - y ^ acc;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Selection sort, as in sortInts, with at most 496 comparisons for 32 keys.
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes v and state into one int; the first branch clears y and the second reworks x.
     */
    public int mixIntTwist(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x25e58e13;
        if (state + x >= x) {
            // t, u and so y all become 0 in this branch.
            int t = y ^ y;
            int u = t - t;
            y = u + (u - u);
        } else {
            int shift = y & 0x1f;
            x ^= Integer.rotateRight(y, shift) + Integer.rotateLeft(y, shift);
        }
        // With y = 0 this reduces to C1 - (v + C2).
        int t = 635801107 - (((v | y) ^ y & 0x115) + 857952982);
        // Reads as (x + y - (t >>> (x & 31))) ^ y.
        int u = x + y - (t >>> (x & 0x1f)) ^ y;
        return u ^ (x ^ Integer.rotateLeft(t - (state + u), 3));
    }

    /**
     * Works like prefixMap, with another suffix mix. acc is never reassigned here, so it equals
     * state throughout.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> map, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635801120;
        int y = reverse ^ 0x25e58e20;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = y + ((acc << (name.hashCode() & 0x1f)) + (y << (x & 0x1f))) + (state + acc) * 183;
            y = t ^ (acc + t) * 593;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Per pass, (x + next) * 109 < next picks either lowering x or setting y to -(y +
                // acc) * 579.
                if ((x + next) * 109 < next) {
                    x -= y >>> (acc & 0x1f);
                } else {
                    y = acc - acc - (y + acc) * 579;
                }
                rounds = next;
            }
            x = Integer.rotateLeft(x, acc & 0x1f);
            // The suffix is the hex form of (rotateLeft(x, 1) - y) ^ acc; a clashing generated key
            // overwrites the earlier entry.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 1) - y ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces, reading them from the last one back, so each piece
     * holds chars in reverse order.
     */
    public List<String> splitLines(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800469;
        int y = reverse ^ 0x25e58b95;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // Round 0 doubles x, and round 1 sets x to x ^ 1. Together x becomes 2x + 1, so 5
            // becomes 11, and y comes from acc and the doubled x.
            for (int round = 0; round < 2; round++) {
                y = (acc ^ x) + (x + acc) * 563;
                x -= x * round - (x ^ round);
            }
            Integer.highestOneBit(y);
            for (int round = 0; round < 3; round++) {
                Integer.lowestOneBit(y);
                Integer.reverseBytes(y);
            }
            Integer.reverse(y);
            acc = x * ch + (x - y);
            x ^= ((acc | acc) ^ acc & 0x10c) + (y - ch);
            y += y;
            builder.append(ch);
            // A piece closes when the low two bits of (rotateLeft(x, 13) - y) ^ acc are 0.
            if (((Integer.rotateLeft(x, 13) - y ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Derives a key per value and orders the keys by insertion sort; value enters only through the
     * rotation by value & 31.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635800769;
        int y = bitCount ^ 0x25e58cc1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            do {
                y += (acc + y) * 587 ^ Integer.rotateRight(x, state & 0x1f);
                x -= y - rounds - x * y;
            } while (--rounds > 0);
            int t = x + (Integer.rotateLeft(x, value & 0x1f) + (y ^ y));
            acc = (acc + t) * 247 + (state + y) * 733;
            y += Integer.rotateRight(t, t & 0x1f);
            x = t ^ (Integer.rotateRight(t, state & 0x1f) ^ (acc ^ t));
            out[idx] = Integer.rotateLeft(x, 18) - y ^ acc;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort shifts larger keys right until current fits. For [5, 2] ascending, 5
            // moves to slot 1 and 2 lands in slot 0.
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the gap, so j is moved forward to the free slot.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Builds a key per value and orders the keys by insertion sort; value picks the branch and
     * also sets the rotation.
     */
    public int[] sortIntsInsertionAlt(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 635800229;
        int y = reverseBytes ^ 0x25e58aa5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x ^ (Integer.highestOneBit(state) ^ y);
            // The low two bits of (acc + value) * 469 decide whether t is rotated, y is reworked
            // or t is set to -acc.
            int sel = (acc + value) * 469 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= acc + t;
                } else {
                    y = Integer.reverseBytes(t) ^ y;
                }
            } else {
                t = Integer.rotateRight(t, acc & 0x1f);
            }
            acc = Integer.rotateLeft(t, value & 0x1f) ^ (state + t) * 919;
            x = t ^ (t + acc ^ t - value);
            out[idx] = Integer.rotateLeft(x, 23) - y ^ acc;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Same insertion step as in sortIntsInsertion: equal keys keep their order, and 32
            // keys need at most 496 comparisons.
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces, reading them from the last one back, so each piece
     * holds chars in reverse order.
     */
    public List<String> splitTokens(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 635801034;
        int y = reverseBytes ^ 0x25e58dca;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int base = state;
            y = (y + base) * 845 ^ (x - base ^ acc + x);
            int t = acc + (x * acc - base * acc);
            // Compares t + x with t in wrapping int arithmetic to choose between changing y and
            // changing x.
            if (t + x <= t) {
                y ^= x ^ ch;
            } else {
                x += Integer.lowestOneBit(y) ^ t;
            }
            int sel = t - y & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        x -= Integer.rotateLeft(y, state & 0x1f) - (Integer.highestOneBit(x) ^ t);
                    } else if (sel == 3) {
                        y -= state ^ t;
                    } else {
                        delta = (t ^ x) - (state + x) * 937;
                        t -= delta;
                    }
                } else {
                    delta = y * t;
                    t -= delta;
                }
            } else {
                y += x + ch - Integer.rotateLeft(y, x & 0x1f);
            }
            // t cancels and y - y is zero, so acc becomes x.
            acc = t ^ (t ^ x ^ y - y);
            builder.append(ch);
            // A piece closes when the low bit of (rotateLeft(x, 3) - y) ^ acc is 0.
            if (((Integer.rotateLeft(x, 3) - y ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs, read from the last one back, into one long whose low 32 bits equal the
     * final x.
     */
    public long foldLongsMixedAlt(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 635800302;
        int y = reverse ^ 0x25e58aee;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // The low two bits of y ^ folded pick how acc or y is updated.
            int sel = (y ^ folded) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        acc -= y + y ^ Integer.rotateLeft(y, acc & 0x1f);
                    } else {
                        delta = x + x;
                        y += delta;
                    }
                } else {
                    delta = acc - x + (x + acc);
                    y += delta;
                }
            } else {
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            Integer.rotateLeft(y, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                x ^= acc + acc ^ x >>> (acc & 0x1f);
            }
            int shift = acc & 0x1f;
            int t = y - ((x << shift) + (acc ^ Integer.highestOneBit(folded)));
            // An arithmetic shift, so a negative t stays negative.
            acc = t >> shift;
            x ^= (folded ^ acc) - (t - t);
            y = (x + x) * 697;
        }
        // The high half is rotateLeft(x, 8) ^ acc ^ y and the low half is x.
        return (long) (Integer.rotateLeft(x, 8) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like bucketCounts, but the first 64 chars are read front to back and spread over 6 buckets.
     */
    public int[] bucketCountsSix(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 635801018;
        int y = bitCount ^ 0x25e58dba;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            x += state * acc ^ x - ch;
            int rounds = 3;
            // y does not change in this loop, so all three passes take the same branch: x drops by
            // 2 * acc each time, or acc doubles and gains next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(state) ^ y) < y) {
                    x += x - acc - (acc + x);
                } else {
                    acc += acc + next;
                }
                rounds = next;
            }
            int shift = x & 0x1f;
            int t = acc - ((y + acc) * 275 + Integer.rotateRight(x, shift));
            y ^= t * t + (t + ch);
            acc = t ^ x * x;
            int base = state;
            // Reads as 3 & (y + base); for 0, y becomes ch's lowest set bit, so 'a' gives 1 and
            // 'b' gives 2.
            int sel = 3 & y + base;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= Integer.rotateRight(x, shift);
                } else {
                    y -= (base + x) * 989 - ((acc | y) ^ acc & 0x3c3);
                }
            } else {
                y ^= Integer.lowestOneBit(ch) ^ y;
            }
            // Clearing the sign bit keeps the index in 0..5.
            buckets[((Integer.rotateLeft(x, 2) + y ^ acc) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return buckets;
    }
}
