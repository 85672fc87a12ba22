/*
 * Deterministic integer-mixing routines that turn ints, strings, byte arrays, grids, maps and
 * doubles into digests, sorted digest arrays, split strings, tallies or scaled values, all seeded
 * from the public state field. Each method copies state into locals, folds in fixed constants and
 * sometimes a key or target, runs its own rounds of add, multiply, rotate and xor, and builds a
 * fresh result. Methods read state but never assign it, so equal state and equal input give equal
 * output, and changing state between calls changes every result. Inputs are capped: arrays and
 * word lists at 32 elements, strings at 64 characters, grids at 16 by 16 cells. A null argument is
 * treated as empty.
 */
package app.hash77;

import helpers.Helper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing routines, all keyed by the mutable state field.
public final class HashMixer5 {
    /**
     * Seed read by every method. Methods copy it into locals before mixing and never write it
     * back. Because it is public and mutable, any caller can change it between calls and so change
     * every later result.
     */
    public int state = 270590;
    /**
     * Set once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * By the time this body runs, state already holds its field initializer; the constructor only
     * fixes salt.
     */
    public HashMixer5() {
        salt = 327280024L;
    }

    // Counts trimmed words, each suffixed with a digest-derived hex digit.
    public Map<String, Integer> tally(String[] words) {
        // The local copy evolves from word to word while the field stays unchanged, so a word's
        // suffix depends on every word before it.
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280302;
        int h2 = bitCount ^ 0x1381e6ae;
        // A null array gives an empty map, and words past index 31 are ignored.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // A null element hashes as 0 and is later keyed as the empty string plus a suffix.
            int hash = word == null ? 0 : word.hashCode();
            int t = h1 - ((h1 | h2) ^ h1 & 0x113);
            int total = 1;
            int rounds = 1;
            // With rounds starting at 1, this loop body runs exactly once per word.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t += ((h2 | h2) ^ h2 & 0x1a4) - Integer.rotateRight(h2, this.state & 0x1f);
                h2 -= h2 ^ t ^ h2 * mix;
                rounds = next;
            }
            int u;
            if (Integer.rotateRight(mix, hash & 0x1f) >= t) {
                t -= (this.state + mix) * 471 + ((h2 | h2) ^ h2 & 0x1bc);
                u = Integer.highestOneBit(h2) ^ t;
            } else {
                u = t - this.state;
            }
            int v = t ^ u;
            // mix is updated once per word, after t and u are derived, so its new value only
            // affects the following words.
            mix -= (this.state | mix) ^ mix & 0x2b6;
            h1 = (v - Integer.rotateRight(v, v & 0x1f) ^ h2) - (h2 >> (h2 & 0x1f));
            String raw = words[i];
            // Masking with 0x1f leaves 0 to 31, so the suffix is one or two hex characters. For
            // example, 26 gives "a word" plus "1a". The same trimmed word can get different
            // suffixes at different positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 4) - h2 ^ mix) & 0x1f);
            // A repeated key increments its count, and LinkedHashMap keeps the key at the position
            // of its first insertion. Distinct raw words that trim to the same text and draw the
            // same suffix share one count.
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Diffusion of a single int.
    public int signedMix(int value) {
        // value enters only here, through x.
        int x = state ^ value;
        int h1 = Integer.bitCount(x) ^ 0x1381e63b;
        int h2 = (0x1381e63b | x) ^ 0x11 ^ Integer.rotateLeft(x, h1 & 0x1f);
        // Two rounds run, with next equal to 1 and then 0. In the second round h2 * 0 is 0, so the
        // test reduces to 0 >= h1.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (h2 * next >= h1) {
                // x -= x + h1 leaves x equal to -h1.
                x -= x + h1;
            } else {
                h2 ^= x * x - Integer.rotateLeft(x, next & 0x1f);
            }
            rounds = next;
        }
        Integer.rotateRight(h1, value & 0x1f);
        // Shift binds more loosely than +, so this is (h1 >>> (state & 0x1f)) ^ (rotateLeft(h2,
        // 31) + h1). Only h1 and h2 feed the returned value.
        return h1 >>> (state & 0x1f) ^ Integer.rotateLeft(h2, 31) + h1;
    }

    // Maps the reversed text to printable characters derived from the digest.
    public String textSalt(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280345;
        int h2 = reverse ^ 0x1381e6d9;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used. Because charAt uses length - 1 - i with the
        // capped length, a 100-character text yields characters 63 down to 0, not its last 64.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            h2 += h1 * ch;
            // mix - mix is zero, so each character lowers mix by 2 * h1.
            mix -= h1 + h1 + (mix - mix);
            int round = 3;
            // The do-while runs three times, with round equal to 3, 2 and 1, before the guard
            // reaches 0.
            do {
                if (h2 * round != mix) {
                    h1 -= (h2 + mix) * 503;
                } else {
                    h1 = (mix + round) * 639 ^ mix + mix;
                }
            } while (--round > 0);
            h1 ^= (ch | h2) ^ h2 & 0x37 ^ h1 - h1;
            // Masking to 0 to 63 and adding 32 keeps every output character in the range space
            // (32) to underscore (95). For example, 0x3f maps to 95. The result always has
            // min(length, 64) characters.
            builder.append((char) (((Integer.rotateLeft(h1, 27) ^ mix ^ h2) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Digest of a grid, reading each row from its end.
    public long gridDigest(int[][] grid) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 327280607;
        int h2 = reverseBytes ^ 0x1381e7df;
        // A null grid gives zero rows, and only the first 16 rows are read.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped and contributes nothing.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    // Columns are read backwards within the capped width. For a row of 20 cells,
                    // indices 15 down to 0 are visited, so cells 16 to 19 are never read.
                    int cell = grid[r][cols - 1 - c];
                    int t = h1 - mix ^ h1;
                    // mix is overwritten from h2 for each cell, so the previous mix survives only
                    // through t on the line above.
                    mix = (h2 | h2) ^ h2 & 0x370;
                    Integer.rotateLeft(mix, cell & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        t ^= h2 << (this.state & 0x1f);
                    }
                    // Three rounds run, with next equal to 2, 1 and 0.
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix = Integer.rotateLeft(mix, t & 0x1f) ^ ((t | t) ^ t & 0x90);
                        t += (Integer.reverseBytes(mix) ^ t) - (mix + h2) * 647;
                        rounds = next;
                    }
                    c++;
                    // h1 becomes t * (1 - cell). For example, a cell of 1 sets h1 to 0, and a cell
                    // of 0 passes t through unchanged.
                    h1 = t - cell * t;
                }
            }
        }
        // << binds tighter than ^, and & binds tighter than ^. The mixed int fills the upper 32
        // bits, and h1 masked as unsigned fills the lower 32. Without the mask, a negative h1 such
        // as -1 would sign-extend and flip every upper bit.
        return (long) (Integer.rotateLeft(h1, 4) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Splits the text wherever the digest hits a boundary.
    public String[] segments(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280634;
        int h2 = reverse ^ 0x1381e7fa;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are scanned and emitted; anything after them is dropped
        // from the result.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int t = mix - ((h2 ^ ch) + (mix + h1));
            h2 += (this.state | h1) ^ h1 & 0x16a;
            // h1 - h1 is zero, so each of the three passes lowers t by 50 * h1 before h1 itself is
            // updated.
            for (int k = 0; k < 3; k++) {
                t -= (h1 + h1) * 25 - (h1 - h1);
                h1 -= Integer.bitCount(this.state) ^ h2 ^ Integer.rotateLeft(h1, this.state & 0x1f);
            }
            mix = t ^ (this.state + h2) * 13;
            // The branch value is 0 to 3. Values 2 and 3 both take the first inner path, and only
            // 1 resets h1 from state * h2.
            int branch = Integer.rotateLeft(mix, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (this.state | mix) ^ mix & 0xe1;
                } else {
                    h1 = this.state * h2;
                }
            } else {
                mix = h1 - h2 - (mix - ch);
            }
            // The character is appended before the boundary test, so the character that triggers a
            // boundary ends its own segment.
            builder = builder.append(ch);
            // A boundary falls wherever the low three bits of the final mix are all zero.
            if (((Integer.rotateLeft(h1, 20) + h2 ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining characters form the last segment. Empty or null text gives an empty array,
        // and joining the parts reproduces the first 64 characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Running sum of per-element digests.
    public long[] runningTotals(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280340;
        int h2 = bitCount ^ 0x1381e6d4;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // The output array has one slot per capped element.
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (; i < count; i++) {
            int value = values[i];
            h1 += h2 ^ mix;
            // Four rounds run, with round equal to 4, 3, 2 and 1.
            int round = 4;
            do {
                int current = this.state;
                h1 ^= h2 * current;
                mix ^= mix * h1 - (mix >>> (current & 0x1f));
            } while (--round > 0);
            // This is the only step where the element's value enters. It does so through mix,
            // which carries into every later element.
            mix = (mix - h1 ^ mix * h1) + (h2 + h1) * 641 ^ ((value | h1) ^ h1 & 0x2c7 ^ (h1 ^ h2));
            // Each element's 64-bit digest is added to the running total, with wrap-around on long
            // overflow. totals[i] is therefore the wrapped sum of digests 0 through i.
            total += (long) (Integer.rotateLeft(h1, 13) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Keyed byte diffusion.
    public byte[] digestBuffer(byte[] buffer, int key) {
        int x = key ^ state;
        int reverse = Integer.reverse(x);
        int h1 = 327280706;
        int h2 = reverse ^ 0x1381e842;
        int i = 0;
        int count;
        if (buffer == null) {
            count = 0;
        } else {
            // A null buffer gives an empty output, and at most 32 bytes are read. The output
            // length matches the capped input length.
            count = Math.min(buffer.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte b = buffer[i];
            // + binds tighter than &, so this is (h2 + x) & 3. Branches 2 and 3 take the same xor
            // path.
            int branch = h2 + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 ^= (h2 | h1) ^ h2 & 0x369;
                } else {
                    h1 >>>= h2 & 0x1f;
                }
            } else {
                h2 -= x * h1;
            }
            int t = h2 ^ (x + x) * 317;
            int u = h1 ^ Integer.rotateLeft(h1, state & 0x1f);
            int v;
            if (t - t < 27) {
                t = x * u;
                // The input byte enters through its bit count. Integer.bitCount widens the byte to
                // int with sign extension first, so (byte) 0x7f counts 7 bits and (byte) 0x80
                // counts 25. Bytes with the same count mix identically.
                v = Integer.bitCount(b) ^ u;
            } else {
                v = x * t - (t - x);
            }
            h2 = t + v;
            h1 = u ^ (Integer.lowestOneBit(state) ^ h2);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 24) + h2 ^ x);
        }
        return out;
    }

    // Weighted counts of characters spread over 15 buckets.
    public int[] bucketTally(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280454;
        int h2 = bitCount ^ 0x1381e746;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Fifteen buckets, indexed 0 to 14, start at zero and are filled per character.
        int[] buckets = new int[15];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int t = mix - (mix * h1 ^ h2 + h1);
            int current = this.state;
            mix = t - ((h2 >>> (current & 0x1f)) - (h1 >>> (t & 0x1f)));
            // Subtraction binds tighter than &, so the branch is (h1 - current) & 3. Branches 2
            // and 3 share the multiply path.
            int branch = h1 - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 ^= (h1 + mix) * 549;
                } else {
                    h2 += Integer.rotateRight(h1, ch & 0x1f) - h2 * h2;
                }
            } else {
                mix -= current + h2;
            }
            int u = h1 - ((Integer.reverse(h2) ^ h1) + ((this.state | h1) ^ h1 & 0x2a0));
            h1 = u ^ (h2 ^ mix ^ u - mix);
            // Clearing the sign bit before % 15 keeps the index in 0 to 14. For example, a masked
            // value of 47 lands in bucket 2. Each character adds a weight of 1 to 4, so the bucket
            // total lies between the capped length and four times it.
            buckets[((Integer.rotateLeft(h1, 11) ^ mix ^ h2) & 0x7fffffff) % 15] += (h2 & 3) + 1;
        }
        return buckets;
    }

    // Per-element digests, then selection-sorted.
    public int[] sortedMix(int[] values, boolean descending) {
        int mix = this.state;
        int h1 = 0x1381e6d1 ^ Integer.reverse(mix);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // The first loop fills out with per-element digests. mix and h1 carry over, so each digest
        // depends on all earlier elements.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h1 ^ ((h1 | h1) ^ h1 & 0x2b7) + Integer.rotateLeft(mix, mix & 0x1f);
            int current = this.state;
            int u = (t + current) * 689 ^ (mix + current) * 179;
            int v = mix ^ t * t + (mix + u);
            int w = t + u;
            int z;
            if (w < u) {
                t += u ^ v;
                z = (u + current) * 205 + (t + current) * 367;
            } else {
                // (u | u) ^ u & 0xf8 evaluates as u ^ (u & 0xf8), because & binds tighter than ^.
                z = w * 855 ^ ((u | u) ^ u & 0xf8);
            }
            int y = u ^ z;
            mix = v + (y + y);
            h1 = t - ((mix << (current & 0x1f)) + (t ^ t));
            // The stored digest replaces the element; the original values are not kept in the
            // result.
            out[i] = Integer.rotateLeft(y, 8) ^ mix ^ h1;
        }
        int next;
        // Selection sort: for each start, it finds the smallest digest (or the largest when
        // descending) in the rest and swaps it into place. For example, [3, 1, 2] ascending
        // becomes [1, 3, 2] and then [1, 2, 3]. With at most 32 elements, the quadratic cost stays
        // small.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals start, the swap writes the same value back.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Mixes two ints into one.
    public int combine(int first, int second) {
        int x = second ^ first ^ this.state;
        int reverse = Integer.reverse(x);
        int h1 = 327280669;
        int h2 = reverse ^ 0x1381e81d;
        // The do-while runs three times. current keeps the state read from the last pass, and the
        // mixing after the loop uses it.
        int round = 3;
        int current;
        do {
            current = this.state;
            h1 = (h1 ^ (x ^ current)) - (h2 ^ x);
        } while (--round > 0);
        // >> is an arithmetic shift, so a negative h2 fills with ones.
        int t = h2 >> (x & 0x1f);
        int u = t - (t >>> (h2 & 0x1f)) ^ h2 * h1 + (current + h1);
        // first is added again here beyond its use in x, and x itself is symmetric in the two
        // arguments. Swapping the arguments can therefore change the result. + binds tighter than
        // ^, so the outer form is (rotateLeft(..., 29) + h2) ^ u.
        return Integer.rotateLeft(h1 + (first + u ^ (h1 + h2) * 225), 29) + h2 ^ u;
    }

    // Pseudo-random stream of up to 64 longs.
    public List<Long> synthesise(int capacity) {
        int x = state ^ capacity;
        int reverse = Integer.reverse(x);
        int h1 = 327280369;
        int h2 = reverse ^ 0x1381e6f1;
        List<Long> out = new ArrayList<>();
        // capacity is clamped to 0 to 64. For example, -5 gives an empty list and 200 gives 64
        // values.
        int count = Math.min(64, Math.max(0, capacity));
        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            // back counts down from count - 1 to 0, so the position from the end feeds t and x.
            int back = count - 1 - i;
            int t = h2 + (h2 + back);
            int u = x ^ h1 - t;
            pair[0] = Integer.lowestOneBit(u) ^ h1;
            pair[1] = t + back;
            // Each pass simplifies to h1 += u - pair[k], because the two h1 terms cancel.
            for (int k = 0; k < 2; k++) {
                h1 += u + h1 - (pair[k] + h1);
            }
            int v;
            if ((Integer.lowestOneBit(u) ^ t) <= t) {
                v = t + (((state | u) ^ u & 0x215) + (Integer.reverseBytes(t) ^ h1));
                h1 += v;
            } else {
                v = u - u - (t + u) * 217;
            }
            h2 = v + (Integer.reverse(u) ^ h1);
            x = u ^ back * h2 - Integer.rotateLeft(u, state & 0x1f);
            // The packing matches the grid digests: the mixed int goes into the high word, and h1
            // masked as unsigned goes into the low word. Each long is boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 1) ^ x ^ h2) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    // Per-element rolling transform.
    public int[] rollWindow(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280030;
        int h2 = reverse ^ 0x1381e59e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // t starts as 2 * mix - state. Because mix is reassigned per element at the end of the
            // loop, t carries earlier values forward.
            int t = mix + (mix - this.state);
            for (int k = 0; k < 2; k++) {
                // h1 ^ h1 is zero, so the test is 0 < k. The first pass (k = 0) takes the else
                // path, and the second (k = 1) updates h1.
                if ((h1 ^ h1) < k) {
                    h1 += t - h2 - Integer.rotateLeft(h1, this.state & 0x1f);
                } else {
                    t ^= h2 ^ h2;
                }
            }
            int u = t + (h2 - t - Integer.rotateRight(h2, h1 & 0x1f));
            int branch = (h2 + h2) * 641 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 ^= h1 >>> (u & 0x1f);
                    } else {
                        // & binds tighter than ^, so the xor term is (h1 | value) ^ (h1 & 0xab).
                        u ^= ((h1 | value) ^ h1 & 0xab) + (h1 - h2);
                    }
                } else {
                    h2 ^= h1 ^ value;
                }
            } else {
                h2 -= (this.state + h1) * 411;
            }
            int v = u ^ Integer.highestOneBit(u);
            h1 -= (Integer.highestOneBit(h2) ^ h2) - (h1 + h2) * 983;
            // mix takes in the current value twice, and the next element's t starts from it. Each
            // output therefore depends on all earlier inputs.
            mix = (v ^ value) + (h1 + value);
            out[i] = Integer.rotateLeft(h1, 21) - h2 ^ mix;
        }
        return out;
    }

    // Keyed byte mask; the output does not depend on the input bytes.
    public byte[] maskBytes(byte[] buffer, int key) {
        int x = key ^ this.state;
        // h is fixed for the whole call, while x and t change per position.
        int h = 0x1381e962 ^ Integer.bitCount(x);
        int i = 0;
        int count;
        if (buffer == null) {
            count = 0;
        } else {
            count = Math.min(buffer.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte b = buffer[i];
            // Seeds like this are recomputed for each position, so the mask length equals the
            // capped buffer length, at most 32.
            int current = this.state;
            int t = (h ^ x) + h * current;
            x ^= Integer.reverse(current) ^ t;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With next equal to 1, x + 1 > x holds unless x is Integer.MAX_VALUE, where the
                // sum wraps negative. With next equal to 0, the test is false. The two rounds can
                // therefore take different paths.
                if (x + next > x) {
                    t -= (x | t) ^ x & 0x350;
                } else {
                    t += Integer.rotateLeft(x, x & 0x1f);
                }
                rounds = next;
            }
            // The cast keeps the low 8 bits of the combined mask word.
            out[i] = (byte) (Integer.rotateLeft(t, 28) ^ x ^ h);
        }
        return out;
    }

    // Digest of an int pair, finished with the gcd of their biased magnitudes.
    public long pairDigest(int first, int second) {
        int x = first ^ second ^ this.state;
        int bitCount = Integer.bitCount(x);
        int h1 = 327280140;
        int h2 = bitCount ^ 0x1381e60c;
        // The rotation leaves h2 unchanged, sending control to the else path, only for special bit
        // patterns or when state & 0x1f is 0.
        if (Integer.rotateRight(h2, this.state & 0x1f) != h2) {
            h1 = x + first;
        } else {
            h2 -= Integer.rotateRight(x, x & 0x1f) ^ (this.state ^ h2);
        }
        Integer.reverseBytes(this.state);
        int current = this.state;
        int t = h1 >>> (current & 0x1f);
        int u = h2 ^ (h2 + h1) * 799;
        int v = h1 + Integer.rotateRight(h1, current & 0x1f);
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. The bias of 1 to 256 from t & 0xff keeps m and n at least 1, so the
        // gcd loop always has a nonzero start.
        long m = Math.abs((long) first) + (t & 0xff) + 1L;
        long n = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended when xored into the long gcd, so a negative mix
                // sets all upper 32 bits.
                return previous ^ (Integer.rotateLeft(v, 29) ^ t ^ u);
            }
            // Trace for m = 12 and n = 18: the pair becomes (18, 12), then (12, 6), then (6, 0).
            // The return then uses gcd 6.
            n = previous % m;
        }
    }

    // Digest of a grid, reading rows in order.
    public long matrixDigest(int[][] grid) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280122;
        int h2 = bitCount ^ 0x1381e5fa;
        // Rows beyond the first 16, and cells beyond 16 per row, are ignored, and null rows are
        // skipped. Cells are visited left to right.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int t = h2 ^ (Integer.bitCount(this.state) ^ h1);
                    int u = t - (Integer.rotateLeft(h1, this.state & 0x1f) - (h1 + t) * 155);
                    for (int k = 0; k < 4; k++) {
                        // Four passes fold mix into h1. mix does not change within the loop.
                        h1 ^= (mix | h1) ^ mix & 0x1e6;
                    }
                    // & binds tighter than ^, so the test compares mix ^ (mix & 0x7a) with 17.
                    // Only the first path reads the cell, through Integer.reverse.
                    if (((mix | mix) ^ mix & 0x7a) <= 17) {
                        int v = mix - (((h1 | mix) ^ h1 & 0x336) - (Integer.reverse(cell) ^ h1));
                        mix = v - (Integer.rotateLeft(u, v & 0x1f) - ((h1 | v) ^ h1 & 0xad));
                    } else {
                        mix += h1 ^ mix;
                    }
                    h2 = u - ((h1 | mix) ^ h1 & 0x285);
                    // h1 becomes h1 * (1 - h2). For example, h2 = 1 zeroes h1.
                    h1 -= h1 * h2;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Scales each value by a digest-derived factor.
    public double[] scaleValues(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280713;
        int h2 = bitCount ^ 0x1381e849;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] taps = new int[2];
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 (bits
            // 0x3FF0000000000000) and for 2.0, this gives 0, so such values feed identical bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h2 ^= (h1 >>> (h2 & 0x1f)) + ((h2 | mix) ^ h2 & 0x8c);
            int t = mix ^ (h1 << (this.state & 0x1f)) - ((mix | bits) ^ mix & 0xa4);
            // taps is rebuilt per element, and its two entries set the rotation amounts for the h2
            // update below.
            taps[0] = t + h1;
            taps[1] = h1 >> (h2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                h2 += (h2 | t) ^ h2 & 0x3a0 ^ Integer.rotateLeft(t, taps[k] & 0x1f);
            }
            int u = t + (Integer.highestOneBit(h1) ^ h1);
            int current = this.state;
            int v = u + ((u | current) ^ u & 0xd0);
            h1 ^= ((h2 | current) ^ h2 & 0x15c) - (current + v);
            // This comparison of a rotation against the raw low bits chooses between two mix
            // updates. Only the first path also alters h2.
            if (Integer.rotateLeft(v, h1 & 0x1f) > bits) {
                h2 += (bits + h1) * 895 ^ ((v | bits) ^ v & 0xd1);
                int latest = this.state;
                mix = v ^ ((v | latest) ^ v & 0xcf) - (latest ^ v);
            } else {
                mix = v ^ (h1 * h2 ^ (h2 + h1) * 955);
            }
            // The numerator is 1 to 128, and the denominator is at least 1 (h2 is converted to
            // double before abs, so Integer.MIN_VALUE stays positive). Each value is scaled by a
            // factor in (0, 128]. Zero stays zero, and NaN or infinity pass through.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 8) + h2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    // Last index whose digest equals the target, or -1.
    public int findIndex(int[] values, int target) {
        // The target is folded into x, so it affects the digests as well as the final comparison.
        int x = this.state ^ target;
        int reverse = Integer.reverse(x);
        int h1 = 327280089;
        int h2 = reverse ^ 0x1381e5d9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h1 - (h2 - h2);
            int round = 3;
            do {
                // x ^ x is zero, so this tests whether t is 0.
                if ((x ^ x) == t) {
                    t -= (Integer.lowestOneBit(t) ^ x) + t * h2;
                } else {
                    x -= h2 + round ^ (Integer.bitCount(round) ^ t);
                }
            } while (--round > 0);
            int[] taps = new int[4];
            int current = this.state;
            // Operators bind as ((x | current) ^ (x & 0x254)) - x, then xor with (x - value).
            h1 = ((x | current) ^ x & 0x254) - x ^ x - value;
            taps[0] = x << (current & 0x1f);
            taps[1] = value ^ h2;
            taps[2] = (h2 | x) ^ h2 & 0x1bd;
            taps[3] = h1 ^ h1;
            for (int k = 0; k < 4; k++) {
                // Each pass sets x to -taps[k], since x - (taps[k] + x) cancels x. The value left
                // after the loop comes from the last tap.
                x -= taps[k] + x;
            }
            // A later match overwrites an earlier one, so the last matching index wins. No match,
            // or an empty or null array, returns -1.
            if ((Integer.rotateLeft(h1, 19) + h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Per-element digests, then insertion-sorted.
    public int[] stableOrder(int[] values, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280081;
        int h2 = reverse ^ 0x1381e5d1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) {
                // Each pass sets h1 to h1 * (1 + h1), wrapping on overflow. Two passes run per
                // element.
                h1 += h1 * h1;
            }
            int t = h1 + Integer.rotateRight(h1, h1 & 0x1f) + mix;
            int current = this.state;
            int u = (h2 + current) * 453 + (mix & 0x97 ^ (current | mix));
            // & binds tighter than ^ and |, so the masked term is (mix & 0x97) ^ (current | mix).
            mix = u + t ^ u;
            h1 = (t + t) * 853 + (t >>> (t & 0x1f));
            out[i] = Integer.rotateLeft(h1, 24) - h2 ^ mix;
        }
        // Insertion sort: elements strictly greater than key (or strictly smaller when descending)
        // shift one slot right, so equal digests keep their order. For example, [3, 1, 2] becomes
        // [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // After the scan, j points one left of the insertion slot, so it is stepped back up
            // before key is written.
            j++;
            out[j] = key;
        }
        return out;
    }

    // Scales each value by a digest-derived factor.
    public double[] rescaleValues(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280787;
        int h2 = reverse ^ 0x1381e893;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // As in scaleValues, only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h2 - ((h1 | bits) ^ h1 & 0x3c4);
            for (int k = 0; k < 4; k++) {
                h1 -= mix ^ mix;
            }
            // This triples h1 and adds the lowest set bit of t xored with mix.
            h1 += h1 + h1 + (Integer.lowestOneBit(t) ^ mix);
            mix = (mix | t) ^ t & 0x159 ^ h1 << (this.state & 0x1f);
            int round = 4;
            int current;
            // Four rounds run, and current keeps the state read last, which seeds h2 below. h2 is
            // rebuilt from h1 for each element.
            do {
                mix ^= Integer.highestOneBit(bits) ^ h1;
                current = this.state;
                h1 = (h1 + current) * 753;
            } while (--round > 0);
            h2 = Integer.bitCount(current) ^ h1;
            // The factor has the same range as in scaleValues: 1 to 128 divided by |h2| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 4) - h2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    // Copies entries under keys of prefix + key + digest.
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 327281019;
        int h2 = reverseBytes ^ 0x1381e97b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            // A null map returns a new empty map, not null.
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null". The value on the put below is converted
            // the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ (h2 + hashCode) * 695;
            h1 += (h2 + h2) * 789;
            h2 += (hashCode + h1) * 539 ^ (Integer.highestOneBit(this.state) ^ h2);
            if (Integer.rotateLeft(h1, h1 & 0x1f) >= mix) {
                int t = Integer.reverseBytes(h1) ^ mix;
                int current = this.state;
                h2 = t - ((h1 | current) ^ h1 & 0x151) - (Integer.rotateLeft(mix, current & 0x1f) + (h1 ^ h1));
            } else {
                h1 ^= mix;
            }
            // The suffix is the full 32-bit mix in hex without leading zeros, one to eight
            // characters; any negative mix gives eight. If two entries produce the same new key,
            // the later one overwrites the earlier. Output order follows the source map's
            // iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 1) - h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Last index whose digest equals the target, or -1.
    public int locate(int[] values, int target) {
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int h1 = 327280275;
        int h2 = bitCount ^ 0x1381e693;
        // A null array gives count 0, so the method returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h2 ^ h2 + x;
            // The branch is picked from the rotated x before any element-specific update. Only
            // branch 1 multiplies the element's value into t.
            int branch = Integer.rotateLeft(x, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 = Integer.rotateLeft(t, state & 0x1f);
                    } else {
                        int doubled = h1 + h1;
                        x -= doubled * 203 - doubled;
                    }
                } else {
                    t *= value;
                }
            } else {
                h1 = x + h1 - h1 * x;
            }
            h1 -= (t + x) * 889;
            // The value also sets the shift of h1, so every branch lets it affect h2.
            h2 = t - (h1 >>> (value & 0x1f) ^ (h1 + x) * 75);
            for (int k = 0; k < 2; k++) {
                // Each pass clears the highest set bit of h1, so two passes clear its top two set
                // bits.
                h1 ^= Integer.highestOneBit(h1);
            }
            // As in findIndex, the last matching position is kept, and -1 means no match.
            if ((Integer.rotateLeft(h1, 6) - h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Keyed digest driven by the text length only.
    public int stringMix(String text, int key) {
        int x = key ^ state;
        int bitCount = Integer.bitCount(x);
        int h1 = 327280823;
        int h2 = bitCount ^ 0x1381e8b7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int t = h2 - x * x;
            // The rotation leaves h1 unchanged only for special bit patterns or when x & 0x1f is
            // 0. In that case h1 is updated; otherwise x is shifted by 1 ^ h1.
            if (Integer.rotateRight(h1, x & 0x1f) == h1) {
                h1 -= (t >>> (t & 0x1f)) - (h1 ^ t);
            } else {
                x += Integer.highestOneBit(1) ^ h1;
            }
            x -= x ^ x;
            h1 ^= t * x;
            h2 = (t ^ (t ^ h1)) + (x ^ h1);
        }
        // Only the capped length, key and state shape this result. Empty or null text returns the
        // mix of the starting values.
        return Integer.rotateLeft(h1, 27) ^ x ^ h2;
    }

    // Keyed digest of the text's characters.
    public int stringDigest(String text, int key) {
        int x = key ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int h1 = 327280541;
        int h2 = reverseBytes ^ 0x1381e79d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int current = this.state;
            // h2 ^ current equals 30 only when h2 differs from state exactly in the bits of 30.
            // Otherwise x is rebuilt from h1 and h2, discarding its earlier value.
            if ((h2 ^ current) == 30) {
                h2 += (h1 | current) ^ h1 & 0x1be;
            } else {
                x = (h2 + h1) * 33 ^ h1 << (current & 0x1f);
            }
            // The character enters x here, while its low two bits, added to h2, pick the branch
            // below.
            x -= ((x | h2) ^ x & 0x387) - (x + ch);
            h2 ^= h1 ^ current;
            int t = h1 - h2 * h1;
            // + binds tighter than &, so the branch is (h2 + ch) & 3.
            int branch = h2 + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= (t + x) * 695 + (t << (ch & 0x1f));
                        } else {
                            t -= current * t;
                        }
                    } else {
                        x += (h2 >> (t & 0x1f)) + (h2 + x);
                    }
                } else {
                    t = Integer.rotateLeft(x, t & 0x1f) - (Integer.reverseBytes(x) ^ h2);
                }
            } else {
                h2 -= (t + current) * 97 + (current + x) * 455;
            }
            // h1 is rebuilt each character from t and x, with & binding before ^.
            h1 = t ^ ((t | x) ^ t & 0x1a9);
        }
        return Integer.rotateLeft(h1, 17) ^ x ^ h2;
    }

    // Groups masked values into 11 digest buckets.
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 327280774;
        int h2 = reverseBytes ^ 0x1381e886;
        // At most 32 values are grouped, and null gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 += (Integer.highestOneBit(h2) ^ h1) - (mix ^ h2);
            h2 += (this.state + h1) * 103 + h1 * value;
            // This compares the wrapped product with 15; a large sum can wrap negative and pass.
            if ((h2 + h1) * 319 < 15) {
                h2 += ((h1 | value) ^ h1 & 0x1b9) + (mix >> (h2 & 0x1f));
                Integer.lowestOneBit(h1);
            } else {
                Integer.highestOneBit(value);
            }
            int t = Integer.rotateRight(h2, value & 0x1f) ^ (Integer.highestOneBit(value) ^ h2);
            mix = t - (t - value ^ (t ^ value));
            // Clearing the sign bit before % 11 keeps the bucket key in 0 to 10.
            int bucket = ((Integer.rotateLeft(h1, 26) - h2 ^ mix) & 0x7fffffff) % 11;
            // Buckets appear in the map in the order they are first hit, and each list keeps input
            // order.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is value ^ h2, not the raw value, so the original numbers are not
            // in the groups.
            list.add(Integer.valueOf(value ^ h2));
        }
        return groups;
    }

    // Splits the text wherever the digest hits a boundary.
    public String[] chunks(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280491;
        int h2 = reverse ^ 0x1381e76b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int round = 4;
            // Four rounds feed h1 and h2 into mix before the character enters.
            do {
                mix ^= Integer.highestOneBit(h1) ^ h2;
                h2 -= mix - h2 - (h1 ^ h2);
            } while (--round > 0);
            int t = h1 + mix * h2;
            // The character sets the rotation amount, and through h1 it affects every later
            // boundary.
            h1 = t ^ (t * t ^ Integer.rotateLeft(t, ch & 0x1f));
            h2 += h2 * h1 ^ h2 - ch;
            builder = builder.append(ch);
            // Masking with 6 tests bits 1 and 2 only; bit 0 does not affect boundaries.
            if (((Integer.rotateLeft(h1, 20) ^ mix ^ h2) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last piece is flushed. Joining all parts gives the first 64 characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Splits the text wherever the digest hits a boundary.
    public String[] pieces(String text) {
        int mix = this.state;
        // A single running word h replaces the h1/h2 pair used elsewhere.
        int h = Integer.reverseBytes(mix) ^ 0x1381e78a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            // The character's low five bits set every rotation for this step.
            int t = h + (Integer.rotateRight(327280522, shift) + ((h | mix) ^ h & 0x1b8));
            int u;
            int v;
            // The rotated t is compared with t to choose how u and v are formed. Only the else
            // path uses state directly.
            if (Integer.rotateRight(t, mix & 0x1f) < t) {
                u = mix - (0x1381e78a ^ mix);
                v = t + 327280522;
            } else {
                u = Integer.rotateRight(mix, shift);
                v = this.state * t;
            }
            int w = u ^ v;
            h = Integer.rotateLeft(w, shift) - (t + (t + 327280522)) * w;
            mix = w ^ (0x1381e78a ^ h);
            builder = builder.append(ch);
            // The rotated constant is the same for every character, so a boundary depends only on
            // bit 2 of mix ^ h, xored with that fixed bit.
            if (((Integer.rotateLeft(327280522, 16) ^ mix ^ h) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Remaining characters form the last piece; empty input gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Int diffusion seeded by the helper's step function.
    public int helperMix(int value) {
        // The value passes through Helper.step before any mixing. A new Helper is built on each
        // call, and the stepped result is used again below.
        int stepped = new Helper().step(value);
        int x = this.state ^ stepped;
        int reverseBytes = Integer.reverseBytes(x);
        int h1 = 327280577;
        int h2 = reverseBytes ^ 0x1381e7c1;
        // Four rounds run. Each round either folds h1 and state into x or resets h1 from x and
        // state.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(x, h1 & 0x1f) < h1) {
                int current = this.state;
                x ^= (h1 + current) * 393 + (current + x);
            } else {
                h1 = (this.state | x) ^ x & 0x2c;
            }
            rounds = next;
        }
        Integer.bitCount(h2);
        int t = h2 - this.state + (x - stepped);
        // Four passes feed t into itself through reverseBytes, h2 and x.
        for (int k = 0; k < 4; k++) {
            t = t - ((this.state + h2) * 559 ^ (Integer.reverseBytes(t) ^ h2)) - h2 * x;
        }
        // + binds tighter than ^, so this is (rotateLeft(t, 10) + h2) ^ (x + h2).
        return Integer.rotateLeft(t, 10) + h2 ^ x + h2;
    }

    // Counts trimmed words, each suffixed with a digest-derived hex digit.
    public Map<String, Integer> countWords(String[] words) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280093;
        int h2 = reverse ^ 0x1381e5dd;
        // At most 32 words are counted, and null gives an empty map.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            mix ^= ((mix | h1) ^ mix & 0x399) + Integer.rotateRight(h1, h1 & 0x1f);
            int current = this.state;
            h2 ^= (h1 >>> (h2 & 0x1f)) - (mix - current);
            int t = h1 - (((mix | current) ^ mix & 0x5a) - (h1 + h2));
            // The test checks whether mix xored with its byte-reversed form equals h2. Only that
            // equal case changes mix again before the hash enters.
            if ((Integer.reverseBytes(mix) ^ mix) != h2) {
                int u = t - mix * mix;
                t = u - (u * mix + (this.state ^ h2));
            } else {
                mix ^= Integer.rotateLeft(h2, h2 & 0x1f) ^ (Integer.reverseBytes(h2) ^ mix);
            }
            // The word's hash enters here, plus its highest set bit xored with h2.
            int v = t ^ mix + hash + (Integer.highestOneBit(hash) ^ h2);
            h1 = v - ((v + mix) * 239 - (Integer.reverse(v) ^ h2));
            String raw = words[i];
            // As in tally, the suffix is 0 to 1f from the low five bits, so identical words at
            // different positions may get different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 5) + h2 ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Keyed byte mask; the output does not depend on the input bytes.
    public byte[] scrambleBytes(byte[] buffer, int key) {
        int x = key ^ this.state;
        int reverse = Integer.reverse(x);
        int h1 = 327280283;
        int h2 = reverse ^ 0x1381e69b;
        int count;
        if (buffer == null) {
            count = 0;
        } else {
            count = Math.min(buffer.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = buffer[i];
            // Each byte's mask starts from x, which the previous byte's h1 has already
            // overwritten.
            int t = x ^ (Integer.reverseBytes(h1) ^ h2);
            h2 += Integer.reverse(this.state) ^ h1;
            for (int k = 0; k < 4; k++) {
                // Operators bind as (t * h2) ^ (h2 >>> (h2 & 0x1f)).
                t = t * h2 ^ h2 >>> (h2 & 0x1f);
                h2 = (h2 + t) * 525 - this.state * h1;
            }
            int current = this.state;
            int u = h1 + (t * current + h1 * h1);
            if ((u ^ u) > 9) {
                h1 = h2 - u + (u + h2) * 39;
                h2 >>>= h2 & 0x1f;
            } else {
                h1 = (h2 + h2) * 411;
            }
            // x becomes h1 shifted by state's low five bits, and this carries into the next byte's
            // t.
            x = h1 << (current & 0x1f);
            // The cast keeps the low 8 bits, as in the other byte methods.
            out[i] = (byte) (Integer.rotateLeft(h1, 13) ^ x ^ h2);
        }
        return out;
    }

    // Per-element digests, then selection-sorted.
    public int[] rankedMix(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280748;
        int h2 = bitCount ^ 0x1381e86c;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h2 += h1 - this.state - (h2 - h2);
            int t = mix ^ (h1 + h2) * 961 + h1 * h2;
            // The value's low five bits choose both the arithmetic shift and the rotation of t.
            int shift = value & 0x1f;
            mix = (t >> shift) + Integer.rotateRight(t, shift);
            h1 ^= h1 - mix;
            for (int k = 0; k < 4; k++) {
                // state and h1 are fixed within this loop, so each pass rebuilds h2 from the last.
                h2 = (this.state ^ h1) - (h2 + h1) * 95;
            }
            for (int k = 0; k < 3; k++) {
                // k enters the mask term, so the three passes differ even though h2 and mix stay
                // fixed.
                h1 = ((h2 | mix) ^ h2 & 0x183) - ((mix | k) ^ mix & 0x285);
            }
            out[i] = Integer.rotateLeft(h1, 7) + h2 ^ mix;
        }
        int next;
        // Same selection sort as sortedMix: the minimum (or maximum) of the remainder is swapped
        // into each position in turn.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Copies entries under keys of prefix + key + digest.
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280297;
        int h2 = bitCount ^ 0x1381e6a9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int k = 0;
            int round;
            // The loop runs k = 0, 1, 2. round is reset to 3 on each check, so it holds 3 when the
            // loop breaks.
            while (true) {
                round = 3;
                if (k >= 3) {
                    break;
                }
                h1 ^= (mix ^ h1) - Integer.rotateRight(h1, h2 & 0x1f);
                mix -= Integer.rotateLeft(mix, h1 & 0x1f);
                k++;
            }
            // Three rounds follow, with bitCount(round) equal to 2, 1 and 1.
            do {
                h1 -= h1 - h1 - Integer.rotateLeft(h1, h1 & 0x1f);
                h2 += mix * h2 + (Integer.bitCount(round) ^ mix);
            } while (--round > 0);
            int t = mix ^ this.state;
            int u = h1 + (t + h1 ^ t - t) - (h2 ^ hashCode);
            h1 = u + ((h2 + u) * 369 ^ (Integer.bitCount(h2) ^ u));
            mix = (h2 + h2) * 411;
            // The suffix is the full unsigned hex of the mixed int. Colliding keys keep the later
            // value, and null keys and values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 28) ^ mix ^ h2),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Running difference of per-element digests.
    public long[] runningDifferences(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 327280365;
        int h2 = reverseBytes ^ 0x1381e6ed;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (; i < count; i++) {
            int value = values[i];
            // mix starts each element by subtracting terms from state and h2.
            mix -= (this.state ^ h2) + (h2 ^ mix);
            int t = mix - (h2 ^ ((h1 | mix) ^ h1 & 0xa) - h1 * value);
            // The test compares the wrapped product with t and picks between rebuilding h1 and mix
            // or replacing t.
            if ((t + mix) * 803 <= t) {
                h1 = ((h1 | t) ^ h1 & 0x375) - (h1 + t) * 337;
                mix = (t | value) ^ t & 0x3aa;
            } else {
                t = mix ^ h1;
            }
            h2 = t ^ t - value;
            int round = 3;
            do {
                // state * h1 equals the round number only in rare cases; otherwise mix is updated.
                if (this.state * h1 != round) {
                    mix -= ((h2 | h2) ^ h2 & 0x272) - Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    h2 += (mix ^ mix) - (h1 + round);
                }
            } while (--round > 0);
            // Each digest is subtracted, so totals[i] is the negated wrapped sum of digests 0
            // through i. For example, digests 5 and 3 give totals -5 and -8.
            total -= (long) (Integer.rotateLeft(h1, 24) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Counts trimmed words, each suffixed with a digest-derived hex digit.
    public Map<String, Integer> countTokens(String[] words) {
        int mix = this.state;
        // One running word h carries between tokens, alongside mix.
        int h = Integer.reverseBytes(mix) ^ 0x1381e8a2;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t = h + (h - hash);
            // Three passes either reset mix from the constant shifted by state or add to t. Which
            // happens depends on whether t's bits other than its lowest set bit compare at least
            // as large as t.
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(t) ^ t) >= t) {
                    mix = 327280802 >>> (this.state & 0x1f);
                } else {
                    t += mix >>> (mix & 0x1f) ^ (327280802 + t) * 171;
                }
            }
            mix += t + 327280802;
            // mix ^ mix is zero, so u starts from the hash's bit count xored with a constant.
            int u = mix ^ mix ^ (Integer.bitCount(hash) ^ 0x1381e8a2);
            Integer.rotateLeft(327280802, 2);
            for (int k = 0; k < 4; k++) {
                u += u * mix;
            }
            // The hash's low five bits set the rotation that turns u into the next h.
            h = u - Integer.rotateLeft(327280802, hash & 0x1f);
            String raw = words[i];
            // The suffix is 0 to 1f, as in tally.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(327280802, 5) - h ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Digest of a grid, reading each row from its end.
    public long reverseGridDigest(int[][] grid) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280766;
        int h2 = reverse ^ 0x1381e87e;
        // As in gridDigest, at most 16 by 16 cells are read, right to left within each row's
        // capped width.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][cols - 1 - c];
                    // h1 restarts from state ^ h2 at every cell, so earlier cells reach it only
                    // through h2 and mix.
                    h1 = this.state ^ h2;
                    int round = 3;
                    do {
                        int current = this.state;
                        // For most mix and state, the product differs from mix, so mix is updated
                        // in each of the three rounds.
                        if ((mix + current) * 897 == mix) {
                            h1 = Integer.rotateLeft(h2, h1 & 0x1f) - (mix + cell);
                        } else {
                            mix = ((h1 | h2) ^ h1 & 0x29b) + mix * current;
                        }
                    } while (--round > 0);
                    int t = mix ^ h1 + cell;
                    int u = h2 + ((h1 + h2) * 335 - ((t | h1) ^ t & 0x221));
                    h2 = u - (Integer.rotateLeft(h1, cell & 0x1f) + (t + u) * 525);
                    // mix is replaced by h1 squared, so the next cell starts from h1 alone.
                    mix = h1 * h1;
                }
            }
        }
        // The packing matches the other grid digests: high word mixed, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 10) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Copies entries under keys of prefix + key + digest.
    public Map<String, String> labelEntries(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280283;
        int h2 = bitCount ^ 0x1381e69b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.rotateLeft(h1, hashCode & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= (h2 | h2) ^ h2 & 0x36b;
            }
            // The branch value 0 to 3 decides whether mix or h2 changes for this entry.
            int branch = Integer.rotateRight(h1, h2 & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h2 -= (mix + hashCode) * 875;
                        } else {
                            delta = (h1 | hashCode) ^ h1 & 0x40;
                            h2 += delta;
                        }
                    } else {
                        delta = Integer.rotateRight(h2, this.state & 0x1f);
                        h2 += delta;
                    }
                } else {
                    delta = mix * hashCode;
                    h2 += delta;
                }
            } else {
                int current = this.state;
                mix += (current | h2) ^ h2 & 0xbe ^ mix + current;
            }
            // The key's hashCode enters both t and h1, so every entry's suffix depends on all
            // earlier keys.
            int t = h1 + (h1 + mix ^ (mix + hashCode) * 925);
            h1 = t + (hashCode + t);
            mix -= h1 >> (mix & 0x1f);
            // Suffix and collision handling are as in tagEntries; entries that map to the same key
            // keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Running sum of per-element digests.
    public long[] cumulativeMix(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 327280243;
        int h2 = reverse ^ 0x1381e673;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h2 += (h1 | h2) ^ h2 & 0x3cc ^ ((h1 | h1) ^ h1 & 0x2c);
            // h1 is rebuilt each element from state and mix, not from the previous h1.
            h1 = this.state + mix + Integer.rotateLeft(mix, mix & 0x1f);
            int t = mix + ((mix | value) ^ mix & 0x1ae) + (value ^ h1);
            for (int k = 0; k < 4; k++) {
                // At k = 0, h2 * k is 0, so the first pass takes the multiply path unless h1 is 0.
                if (h2 * k != h1) {
                    h2 ^= (this.state + h1) * 547 ^ ((h1 | h2) ^ h1 & 0x9a);
                } else {
                    h2 += Integer.rotateLeft(h1, t & 0x1f) ^ h1 << (k & 0x1f);
                }
            }
            mix = t - ((this.state + h1) * 17 ^ t - t);
            // Same running sum as runningTotals, wrapping on long overflow.
            total += (long) (Integer.rotateLeft(h1, 9) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Splits the reversed text wherever the digest hits a boundary.
    public String[] wordSegments(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 327280174;
        int h2 = bitCount ^ 0x1381e62e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // As in textSalt, this walks the first 64 characters in reverse, so the parts split
            // the reversed prefix.
            char ch = text.charAt(length - 1 - i);
            int rotated = Integer.rotateLeft(mix, h1 & 0x1f);
            int t;
            if ((Integer.reverseBytes(this.state) ^ h2) >= rotated) {
                mix ^= (h2 | mix) ^ h2 & 0x115;
                t = rotated - ((mix + mix) * 697 ^ Integer.rotateLeft(mix, ch & 0x1f));
            } else {
                t = rotated + (((this.state | mix) ^ mix & 0x3b8) + mix * rotated);
            }
            h1 = t ^ (t * mix ^ ((mix | ch) ^ mix & 0x232));
            h2 += mix - mix - mix * mix;
            Integer.rotateLeft(h1, this.state & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix ^= (mix + h2) * 783;
            }
            builder = builder.append(ch);
            // Masking with 3 makes a boundary wherever the low two bits of the mix are both zero.
            if (((Integer.rotateLeft(h1, 7) ^ mix ^ h2) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last part is flushed, so joining the parts gives the reversed first 64 characters.
        // Empty text gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
