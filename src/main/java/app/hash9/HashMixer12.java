/*
 * Deterministic integer mixing routines that turn ints, strings, byte, int, long and double
 * arrays, int matrices and string maps into hashes, digests, scrambled copies, bucket maps and
 * chunk lists. Each public method stands alone: it copies the public seed field (and, where given,
 * a salt argument) into local words, steps those words once per input element with wrapping
 * multiplies, XORs, shifts and rotations, and derives each output from the evolving locals. No
 * method assigns seed, so equal inputs give equal results until a caller reassigns it. Array
 * inputs are cut to 32 elements, strings to 64 characters and matrices to 16 rows of 16 columns,
 * and a null array, string or map is processed as empty.
 */
package app.hash9;

import hashing20.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer12 – deterministic mixing routines over ints, strings, arrays and maps,
 * all driven by the mutable {@link #seed}.
 */
public final class HashMixer12 {

    /**
     * Read by every method and assigned by none of them; reassigning it from outside changes the
     * result of every later call, and methods that reread it inside a loop pick up the value
     * current at each read.
     */
    public int seed = 993214;

    /**
     * Set once by the constructor; the salt parameters of mixBytes, hashText, foldBytes,
     * hashWithSeed, chainBytes and rekeyMap shadow this field, so those methods mix the argument
     * they receive.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public HashMixer12() {
        salt = 891038445L;
    }

    /**
     * Returns a byte array of min(data.length, 32) entries, each the low eight bits of a state
     * that starts from salt XOR seed and is stepped once per index.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixState = salt ^ this.seed;
        int r1 = Integer.reverseBytes(mixState);
        int waveB = 891039328;
        int chillD = r1 ^ 0x351c2e60;
        // A null array gives length 0 and an empty result; longer arrays are cut to 32, which
        // bounds both the loop and the output size.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // Rotation distances and shift counts in this class are masked with 0x1f, matching the
            // five bits Java itself uses for int shifts, so every distance lies in 0..31.
            chillD = waveB * chillD + Integer.rotateRight(chillD, mixState & 0x1f);
            int seedNow = this.seed;
            // Java binds & tighter than ^ and ^ tighter than |, so this reads (chillD | seedNow) ^
            // (chillD & 0x88); the same reading holds for every expression of this shape in the
            // class.
            int mixed = (chillD | seedNow) ^ chillD & 0x88;
            mixState = mixed + (mixed << (chillD & 0x1f) ^ (chillD ^ seedNow));
            waveB -= seedNow;
            // Since + binds tighter than ^, the rotation and chillD are summed first and then
            // XORed with mixState; the byte cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(waveB, 3) + chillD ^ mixState);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text together with salt and seed, carrying three int
     * words through the string and folding them at the end.
     */
    public int hashText(String text, int salt) {
        int mixState = salt ^ seed;
        int r1 = Integer.reverseBytes(mixState);
        int waveB = 891039052;
        int chillD = r1 ^ 0x351c2d4c;
        // A null text hashes like the empty string, in which case the loop is skipped and the
        // result is the fold of the starting words.
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // The unsigned shift of mixState is compared exactly with chillD; on equality waveB
            // and chillD are rebuilt, otherwise mixState absorbs chillD.
            if (mixState >>> (waveB & 0x1f) == chillD) {
                waveB += Integer.rotateLeft(chillD, seed & 0x1f);
                chillD = (mixState + waveB) * 149;
            } else {
                mixState ^= chillD + mixState;
            }

            int click4 = chillD - (mixState >>> (waveB & 0x1f));
            int wisp4 = (waveB >> (click4 & 0x1f)) - (mixState ^ mixState);
            int newC = wisp4 ^ ((click4 | wisp4) ^ click4 & 0x2d0);
            int fizzDown4 = click4 ^ seed + mixState;
            int rotation = fizzDown4 & 0x1f;
            chillD = fizzDown4 ^ Integer.rotateRight(newC, rotation) - Integer.rotateRight(newC, rotation);
            // Each character reaches the state only through its low five bits as a rotation
            // distance: 'A' (65) and 'a' (97) both rotate by 1, while ' ' (32) rotates by 0.
            waveB = newC - Integer.rotateLeft(newC, c & 0x1f);
        }

        // The final fold XORs waveB rotated by 11 with both other words, so all three carried
        // words shape the returned hash.
        return Integer.rotateLeft(waveB, 11) ^ mixState ^ chillD;
    }

    /**
     * Merges two hashes: h1, h2 and seed are XORed into braid5, a signed comparison picks one of
     * two ways to form twist5, and both halves are folded into the result; h1 also enters twist5
     * on its own, so the two arguments are not treated alike.
     */
    public int combine(int h1, int h2) {
        int braid5 = h2 ^ h1 ^ this.seed;
        int knot5 = Integer.reverseBytes(braid5) ^ 0x351c2c2b;
        int twist5;
        // The comparison is signed, so the branch depends on the sign of each side after the XOR,
        // not just on bit patterns.
        if ((Integer.reverseBytes(891038763) ^ knot5) > braid5) {
            int seedNow = this.seed;
            twist5 = braid5 ^ braid5 * seedNow + ((h1 | braid5) ^ braid5 & 0x337);
            knot5 ^= Integer.highestOneBit(seedNow) ^ twist5;
        } else {
            twist5 = h1 + braid5 ^ braid5;
        }
        // With the default seed 993214 the shift count is 993214 mod 32 = 30, and 891038763 >> 30
        // is 0 because the constant is below 2^30.
        int s1 = knot5 - ((891038763 >> (this.seed & 0x1f)) + ((knot5 | 0x351c2c2b) ^ knot5 & 0x11c));
        int s2 = s1 + 891038763 + (891038763 >>> (twist5 & 0x1f)) ^ s1;
        // Precedence makes this (twist5 + s2) ^ (rotateLeft(...) + s2), with the rotated operand
        // itself being (s2 - 891038763) ^ 0x351c2c2b.
        return twist5 + s2 ^ Integer.rotateLeft(s2 - 891038763 ^ 0x351c2c2b, 10) + s2;
    }

    /**
     * Passes value through IntMixer2.scramble on a mixer built anew for each call, then mixes the
     * scrambled word with seed through popcount, multiply and rotate steps.
     */
    public int mixInt(int value) {
        IntMixer2 mixer = new IntMixer2();
        int hybridA = mixer.scramble(value);
        int alchemyB = this.seed ^ hybridA;
        // Integer.bitCount returns 0..32, so it can change only the low six bits of the constant
        // it is XORed with.
        int count = Integer.bitCount(alchemyB) ^ 0x351c2dab;
        int resultC = count - ((alchemyB + 891039147) * 163 ^ Integer.rotateRight(alchemyB, count & 0x1f));
        int folded = resultC ^ resultC + resultC - (Integer.lowestOneBit(alchemyB) ^ resultC);
        int offset;

        if ((Integer.highestOneBit(891039147) ^ folded) == folded) {
            alchemyB -= (this.seed | alchemyB) ^ alchemyB & 0x9c ^ ((alchemyB | hybridA) ^ alchemyB & 0x2e);
            offset = Integer.lowestOneBit(891039147) ^ folded;
        } else {
            offset = this.seed + alchemyB;
        }

        int diff = alchemyB - offset;
        // Multiplications here wrap modulo 2^32 without any overflow error, so weight is always
        // defined.
        int weight = 891039147 + (folded + diff) * 99;
        int seedNow = this.seed;
        // The tail is grouped by precedence into additions first, then XORs; changing any
        // parenthesis here changes every result.
        return diff ^ ((seedNow | weight) ^ weight & 0x17b) + (hybridA + weight) ^ Integer.rotateLeft(weight, 15)
                ^ folded + ((folded ^ seedNow) + (weight ^ seedNow));
    }

    /**
     * Transforms up to 32 bytes: each byte, sign-extended to int, helps choose one of four updates
     * and feeds chillD and waveB, so each output byte depends on the current and all earlier input
     * bytes.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int mixState = salt ^ this.seed;
        int r1 = Integer.reverseBytes(mixState);
        int waveB = 891039294;
        int chillD = r1 ^ 0x351c2e3e;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte feed = data[idx];
            int seedNow = this.seed;
            int phase = mixState + (mixState * seedNow ^ mixState + chillD);
            // Multiplication binds tighter than &, so the product is masked to its low two bits,
            // giving mode 0..3; a byte 0xFF enters as -1 because of sign extension.
            int mode = (chillD + feed) * 759 & 3;
            int mixDelta;
            int partial;

            if (mode != 0) {
                if (mode == 1) {
                    mixDelta = (seedNow | waveB) ^ waveB & 0x22f ^ (waveB & 0x2b5 ^ (waveB | phase));
                } else if (mode != 2) {
                    mixDelta = phase * feed - waveB * feed;
                } else {
                    partial = (Integer.lowestOneBit(chillD) ^ phase) - (phase + feed);
                    mixDelta = partial ^ waveB;
                }
            } else {
                partial = (phase | chillD) ^ phase & 0x324;
                mixDelta = partial ^ waveB;
            }

            // chillD is updated by XOR with a term that mixes mixDelta, the input byte, phase and
            // seed, carrying the byte forward into later positions.
            chillD ^= mixDelta - feed - ((phase ^ ((chillD + chillD) * 709 ^ phase - this.seed)) + mixDelta) * 23;
            waveB = mixDelta + (mixDelta ^ feed);
            // This leaves chillD with the bits of 0x308 cleared; for chillD 0x30F the new mixState
            // is 0x007.
            mixState = (chillD | chillD) ^ chillD & 0x308;
            // Rotation by 26 and subtraction happen before the XOR, and the cast keeps the low
            // eight bits.
            out[idx] = (byte) (Integer.rotateLeft(waveB, 26) - chillD ^ mixState);
        }
        return out;
    }

    /**
     * Distributes up to 32 values, visited last to first, into lists keyed 0..15, storing each
     * value XORed with the current chillD; the LinkedHashMap keeps keys in the order buckets are
     * first filled and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int mixState = this.seed;
        int r1 = Integer.bitCount(mixState);
        int waveB = 891038685;
        int chillD = r1 ^ 0x351c2bdd;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Index (len - 1) - i walks the array backwards: for len 3 the values are read at 2,
            // 1, 0.
            int k1 = values[(len - 1) - i];
            int blend = (waveB ^ this.seed) + (mixState ^ k1);
            int shift = k1 & 0x1f;
            int weight = mixState + ((chillD + k1) * 251 + Integer.rotateLeft(chillD, shift));
            waveB = (Integer.lowestOneBit(k1) ^ blend) - blend * weight;
            int seedNow = this.seed;
            // Two low bits of chillD XOR seed pick one of the state updates that follow, each
            // touching either waveB, weight or chillD.
            int mode = (chillD ^ seedNow) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    int delta;
                    if (mode != 2) {
                        if (mode != 3) {
                            waveB += weight + k1 ^ Integer.rotateRight(weight, shift);
                        } else {
                            delta = seedNow + waveB ^ weight * chillD;
                            chillD += delta;
                        }
                    } else {
                        delta = weight - chillD;
                        chillD += delta;
                    }
                } else {
                    weight ^= weight << (weight & 0x1f);
                }
            } else {
                chillD -= waveB ^ k1;
            }

            int total = weight + (this.seed + waveB);
            mixState = total + (waveB ^ total);

            // Clearing the sign bit before % keeps the key in 0..15, since a negative operand
            // would give a negative remainder; for example -5 & 0x7fffffff is 2147483643, and
            // 2147483643 % 16 is 11.
            int bucket = ((Integer.rotateLeft(waveB, 22) ^ mixState ^ chillD) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(bucket);
            // Lists are created on first use, so only buckets that actually receive a value appear
            // as keys.
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(k1 ^ chillD);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read last to first, into four int words and packs two of them into the
     * returned long.
     */
    public long digestLongs(long[] values) {
        int s1 = this.seed;
        int s2 = Integer.reverse(s1);
        int p1 = 891038522;
        int p2 = s2 ^ 0x351c2b3a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = values[(len - 1) - i];
            // XORing the high half into the low half lets both halves of each long reach the int
            // state; for 0x0000000100000002L the chunk is 1 ^ 2 = 3.
            int chunk = (int) (lv ^ (lv >>> 32));
            int rippleZ = p1 ^ p1 - chunk;
            // This equals s1 * (1 - chunk) under 32-bit wrapping; with chunk 1 it sets s1 to 0.
            s1 -= s1 * chunk;
            int mixed = Integer.reverse(p2) ^ rippleZ;
            int rounds = 3;
            int mode = mixed & 3;

            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        p2 += this.seed + rippleZ ^ ((s1 | p2) ^ s1 & 0x203);
                    } else if (mode != 3) {
                        s1 ^= (Integer.lowestOneBit(chunk) ^ rippleZ) - this.seed * s1;
                    } else {
                        delta = rippleZ >>> (s1 & 0x1f);
                        rippleZ -= delta;
                    }
                } else {
                    delta = p2 - p2 ^ s1 + s1;
                    rippleZ -= delta;
                }
            } else {
                p2 = p2 >> (chunk & 0x1f) ^ (Integer.highestOneBit(rippleZ) ^ rippleZ);
            }

            int swirl = p2 ^ s1 * rippleZ - (s1 >>> (p2 & 0x1f));
            // Runs exactly rounds times, here three: next is computed before the exit test, and
            // the loop stops once rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                swirl += (s1 + chunk) * 125 ^ s1 - chunk;
                rippleZ += Integer.rotateRight(s1, this.seed & 0x1f);
                rounds = next;
            }
            p1 = rippleZ - swirl + swirl * rippleZ;
            p2 = (this.seed ^ s1) - (p1 - swirl);
        }

        // Shift binds tighter than ^ and & tighter than ^, so the high half holds (rotateLeft(p1,
        // 31) - p2) ^ s1 and the low half holds p1; masking p1 with 0xffffffffL stops its sign
        // extension from overwriting the high half.
        return (long) (Integer.rotateLeft(p1, 31) - p2 ^ s1) << 32 ^ p1 & 0xffffffffL;
    }

    /** Expand an int[] into a long[] keystream mixed with the seed. */
    public long[] expandToLongs(int[] values) {
        // seedState, acc and mask carry across elements, and stream is XOR-accumulated, so
        // keystream[i] reflects every cell up to index i.
        int seedState = this.seed;
        int bits = Integer.bitCount(seedState);
        int acc = 891038699;
        int mask = bits ^ 0x351c2beb;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] keystream = new long[len];
        long stream = 0L;

        for (int i = 0; i < len; i++) {
            int cell = values[i];

            seedState += mask * seedState;
            // Each cell enters acc multiplied by mask, with the product wrapping modulo 2^32.
            acc = acc + seedState * acc + cell * mask;

            mask ^= Integer.reverseBytes(mask);

            int cycles = 4;
            while (true) {
                int next = cycles - 1;
                if (cycles <= 0) {
                    break;
                }
                // The square is computed in int and may wrap to a negative value, in which case
                // that round takes the else branch.
                if (mask * mask > 14) {
                    mask = seedState << (seedState & 0x1f);
                } else {
                    acc -= (acc + mask) * 45 ^ mask - seedState;
                }
                cycles = next;
            }

            // The high half is (rotateLeft(acc, 22) + mask) ^ seedState and the low half is acc
            // masked to 32 bits; XOR into stream keeps earlier contributions.
            stream ^= (long) (Integer.rotateLeft(acc, 22) + mask ^ seedState) << 32 ^ acc & 0xffffffffL;
            keystream[i] = stream;
        }

        return keystream;
    }

    /**
     * Maps one int to another starting from value XOR seed: two bits of a byte-reversed, rotated
     * copy pick one of four ways to form click, then four rounds let wind and mask1 feed each
     * other before the final fold.
     */
    public int mixValue(int value) {
        int mask1 = this.seed ^ value;
        int chill1 = Integer.reverseBytes(mask1) ^ 0x351c2c68;
        // Rotating left by 8 moves bits 24 and 25 of chill1 to positions 0 and 1, so those two
        // bits select the mode.
        int mode = Integer.rotateLeft(chill1, 8) & 3;
        int click;

        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    click = 891038824 + mask1 ^ mask1 * mask1;
                } else {
                    click = 891038824 + (((chill1 | mask1) ^ chill1 & 0xfb) - (mask1 + mask1) * 183);
                }
            } else {
                // The shift count comes from value itself: value 33 shifts mask1 by 1.
                click = 891038824 - (mask1 << (value & 0x1f));
            }
        } else {
            click = (891038824 + mask1) * 927 + (chill1 + chill1);
        }

        int wind = chill1 ^ (this.seed + click) * 823;

        int rounds = 4;
        // Four rounds with next taking 3, 2, 1, 0; bit reversal moves these to the top of the
        // word, giving 0xC0000000, 0x40000000, 0x80000000 and 0, so the signed comparison sees
        // large negative, positive and zero values.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverse(next) ^ mask1) <= wind) {
                wind ^= Integer.rotateRight(mask1, this.seed & 0x1f);
            } else {
                mask1 += Integer.highestOneBit(wind) ^ wind;
            }
            rounds = next;
        }

        int seedNow = this.seed;
        int trail = Integer.lowestOneBit(seedNow) ^ click ^ click - seedNow;
        // The call evaluates rotateLeft(...) - wind first and XORs trail last; value contributes
        // again here through its low five bits as a rotation distance.
        return Integer.rotateLeft(click + ((trail + wind) * 925 - Integer.rotateRight(trail, value & 0x1f)), 3) - wind ^ trail;
    }

    /**
     * Hashes up to 64 characters with salt and seed like hashText, but seeds chillD from a
     * popcount, and each character sets a shift of aura and, in one branch, is XORed into delta.
     */
    public int hashWithSeed(String input, int salt) {
        int mixState = salt ^ seed;
        // chillD starts from the number of set bits in salt XOR seed (0..32), while mixState keeps
        // the full XOR value.
        int r1 = Integer.bitCount(mixState);
        int waveB = 891039157;
        int chillD = r1 ^ 0x351c2db5;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int delta = waveB - (seed + mixState ^ ((mixState | chillD) ^ mixState & 0x152));
            int mode = delta + delta & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        delta -= chillD ^ ch;
                    } else {
                        delta = (mixState + mixState) * 795;
                    }
                } else {
                    mixState += chillD + delta;
                }
            } else {
                Integer.reverseBytes(delta);
            }

            int aura = delta - seed;
            // The character's low five bits choose the left shift of aura: ' ' (32) shifts by 0
            // and 'A' (65) by 1.
            waveB = delta ^ (aura << (ch & 0x1f)) - (mixState - mixState);
            chillD = aura - (aura + aura) * 725;
            mixState ^= (chillD | waveB) ^ chillD & 0x244;
        }

        // Rotation and subtraction bind tighter than ^, so the result is (rotateLeft(waveB, 12) -
        // chillD) ^ mixState.
        return Integer.rotateLeft(waveB, 12) - chillD ^ mixState;
    }

    /**
     * Derives one int from input XOR seed through its popcount and lowest set bit, combined with
     * fixed constants.
     */
    public int mixOnce(int input) {
        int mask1 = input ^ seed;
        int spike = (Integer.bitCount(mask1) ^ 0x351c2dcf) - (mask1 ^ Integer.lowestOneBit(891039183));

        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            Integer.reverseBytes(891039183);
            rounds = next;
        }

        Integer.reverse(891039183);
        // Because (x | s) ^ s equals x & ~s, the result is 0x351c2dcf with the bits set in spike
        // cleared, XORed with 0x1cf and the rotated constant.
        return (0x351c2dcf | spike) ^ 0x1cf ^ Integer.rotateLeft(891039183, 10) ^ spike;
    }

    /**
     * Counts up to 64 characters into eight slots; each character adds a weight of 1 to 4 to the
     * slot chosen by the state, so the total of all slots lies between the character count and
     * four times it, and an empty text gives all zeros.
     */
    public int[] tallyChars(String input) {
        int maskMain = this.seed;
        int twinC = Integer.reverse(maskMain);
        int stackD = 891039163;
        int overflow = twinC ^ 0x351c2dbb;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        int[] counts = new int[8];

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            stackD -= overflow - overflow ^ (overflow + overflow) * 835;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shift by next uses 3, 2, 1, 0 over the four rounds, so maskMain enters
                // stackD at four different offsets.
                stackD = stackD + ((Integer.highestOneBit(overflow) ^ overflow) + (stackD - stackD))
                        + (maskMain << (next & 0x1f) ^ (this.seed ^ maskMain));
                rounds = next;
            }
            overflow += overflow << (this.seed & 0x1f);
            // The character enters the state through maskMain, which then affects the slot index
            // for this and every later character.
            maskMain += (ch ^ maskMain) + (overflow ^ overflow);

            // Clearing the sign bit and taking % 8 keeps the slot in 0..7; (overflow & 3) + 1
            // gives the weight 1..4.
            counts[((Integer.rotateLeft(stackD, 27) ^ maskMain ^ overflow) & 0x7fffffff) % 8] += (overflow & 3) + 1;
        }

        return counts;
    }

    /**
     * Computes the gcd of two positive longs derived from h1, h2 and mixed words, then XORs it
     * with a further mixed int.
     */
    public long gcdHash(int h1, int h2) {
        int x1 = h1 ^ h2 ^ seed;
        int x2 = Integer.reverseBytes(x1) ^ 0x351c2dc5;
        int x3 = 891039173 - (Integer.rotateRight(x2, seed & 0x1f) ^ Integer.rotateRight(891039173, seed & 0x1f))
                - ((x1 + h1) * 367 - Integer.rotateLeft(x1, x1 & 0x1f));
        int shift = h1 & 0x1f;
        int x4 = x1 - ((x1 | h1) ^ x1 & 0x188 ^ x1 >>> shift);
        int x5 = x2 ^ Integer.reverseBytes(h1);

        for (int i = 0; i < 3; i++) {
            int ripple = x5 - Integer.rotateLeft(x4, shift);
            x5 = ripple ^ (x3 - i ^ (ripple ^ i));
        }

        int folded = x5 ^ ((x4 | x4) ^ x4 & 0x1d0) + (x5 - x4);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding a
        // byte plus 1 makes a at least 1; b is built the same way, so the % below never divides by
        // zero.
        long a = Math.abs((long) h1) + (x4 & 0xff) + 1L;
        long b = Math.abs((long) h2) + (x3 & 0xff) + 1L;

        // Euclid's algorithm: a ends as gcd of the two operands
        while (b != 0) {
            // For a 12 and b 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving 6; when
            // a is smaller, the first step only swaps the two.
            long t = a % b;
            a = b;
            b = t;
        }

        // + binds tighter than ^, so rotateLeft(x3, 30) + folded is formed first; the int is
        // sign-extended to long for the XOR, so a negative value flips all 32 high bits of the
        // gcd.
        return a ^ (x4 ^ Integer.rotateLeft(x3, 30) + folded);
    }

    /** Running accumulator over an int[] returning a long[] checkpoint stream. */
    public long[] accumulateLongs(int[] values) {
        // trail and edge carry between elements, and each element adds one packed long to sum, so
        // snaps[i] is the wrapping prefix sum of the first i + 1 packed values.
        int trail = this.seed;
        int edge = Integer.reverse(trail) ^ 0x351c2bdd;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] snaps = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            // The product values[i] * 891038685 and the shifted trail are added first, then XORed
            // with trail, all with 32-bit wrapping.
            int mixed = trail ^ values[i] * 891038685 + (trail << (edge & 0x1f));
            edge ^= (edge ^ edge) - this.seed * edge;
            trail = mixed ^ edge * 891038685;

            // A single round: next is 0 after the first pass and the exit test then stops the
            // loop.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                trail -= 1782077370 - Integer.rotateLeft(891038685, this.seed & 0x1f);
                edge += 891038401 - (trail << (this.seed & 0x1f));
                rounds = next;
            }

            // The low half of each added term is the same masked constant every time, so the low
            // halves grow by that amount per element and their carries spill into the high half of
            // sum.
            sum += (long) (Integer.rotateLeft(891038685, 1) - edge ^ trail) << 32 ^ 891038685 & 0xffffffffL;
            snaps[i] = sum;
        }
        return snaps;
    }

    /**
     * Scans up to 32 positions, stepping digest, contour and drift once per position, and returns
     * the last index where the derived word equals needle, or -1 when none does or haystack is
     * null.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int digest = this.seed ^ needle;
        int mirror = Integer.reverseBytes(digest);
        int contour = 891038943;
        int drift = mirror ^ 0x351c2cdf;

        int scanLen = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int foundAt = -1;

        for (int idx = 0; idx < scanLen; idx++) {
            int item = haystack[idx];

            digest -= contour ^ contour;
            int heal = contour - (((this.seed | drift) ^ drift & 0x378) + (contour + drift) * 299);
            contour = heal - (Integer.rotateRight(drift, digest & 0x1f) ^ (Integer.reverse(this.seed) ^ heal));
            int warp = Integer.bitCount(contour) ^ digest;
            int seedNow = this.seed;
            drift = (drift ^ warp - (drift + seedNow) * 917) - (contour ^ seedNow);

            // The scan does not stop on a hit, so a later match overwrites foundAt and the highest
            // matching index is returned.
            if ((Integer.rotateLeft(contour, 28) ^ digest ^ drift) == needle) {
                foundAt = idx;
            }
        }

        return foundAt;
    }

    /**
     * Counts up to 32 tokens under derived keys: each token is trimmed and given a lowercase hex
     * suffix of 0 to 1f from the state, and the map counts how often each resulting key appears,
     * in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int digest = this.seed;
        int bits = Integer.bitCount(digest);
        int pulse = 891039100;
        int drift = bits ^ 0x351c2d7c;

        int scanLen = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int idx = 0; idx < scanLen; idx++) {
            String item = tokens[idx];
            // A null token contributes hash 0 here and an empty trimmed text to its key.
            int code = (item == null) ? 0 : item.hashCode();

            int blend = digest - (digest - code);
            int rounds = 4;
            int seedNow;
            // The body runs four times, since --rounds is tested after each pass with results 3,
            // 2, 1, 0.
            do {
                seedNow = this.seed;
                if (((blend | seedNow) ^ blend & 0x31a) >= drift) {
                    pulse = (pulse & 0x12a ^ (pulse | blend)) + (drift + seedNow);
                } else {
                    drift -= (drift + blend) * 95 ^ (blend ^ pulse);
                }
            } while (--rounds > 0);

            digest = blend + (blend - seedNow);
            pulse = (pulse ^ pulse << (pulse & 0x1f)) + drift;
            int mode = (drift ^ seedNow) & 3;
            int delta;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        drift += (code + digest) * 361;
                    } else {
                        pulse = digest - pulse;
                    }
                } else {
                    delta = pulse * drift;
                    drift -= delta;
                }
            } else {
                delta = (pulse ^ digest) + (Integer.reverseBytes(drift) ^ pulse);
                drift -= delta;
            }

            // The suffix is five state bits in hex; a token "  ab " with a state value of 26
            // yields key "ab1a", so two equal tokens can still land on different keys when their
            // suffixes differ.
            String blob = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(pulse, 1) ^ digest ^ drift) & 0x1f);
            Integer prev = tally.get(blob);
            // The first occurrence of a key stores 1 and each repeat adds 1.
            int next = (prev == null) ? 1 : (prev + 1);
            tally.put(blob, next);
        }

        return tally;
    }

    /**
     * Produces running sums: each element yields a long packed from total, ledger and pulse, and
     * prefix[i] is the wrapping sum of the first i + 1 of them.
     */
    public long[] hashEach(int[] items) {
        int ledger = this.seed;
        int mirror = Integer.reverseBytes(ledger);
        int total = 891039140;
        int pulse = mirror ^ 0x351c2da4;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        long[] prefix = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            // A fresh four-word band per element holds the item plus pulse, a rotated total, a
            // scaled lane and an OR with pulse; the loop below folds each word into ledger in that
            // order.
            int[] band = new int[4];
            int item = items[i];

            int lane = pulse + item;
            int swirl = Integer.rotateLeft(total, this.seed & 0x1f);
            band[0] = lane;
            band[1] = swirl;
            band[2] = lane * 873;
            band[3] = pulse & 0xe0 ^ (item | pulse);

            for (int k = 0; k < 4; k++) {
                ledger -= ledger ^ total ^ ((band[k] | pulse) ^ pulse & 0x374);
            }

            pulse -= (pulse >> (this.seed & 0x1f)) + (Integer.highestOneBit(total) ^ pulse);
            total -= Integer.bitCount(this.seed) ^ ledger;
            ledger -= ((ledger | ledger) ^ ledger & 0x27f) - (pulse + ledger) * 871;

            // The high half is rotateLeft(total, 30) ^ ledger ^ pulse and the low half is total
            // masked to 32 bits to stop sign extension; the long sum wraps on overflow.
            sum += (long) (Integer.rotateLeft(total, 30) ^ ledger ^ pulse) << 32 ^ total & 0xffffffffL;
            prefix[i] = sum;
        }
        return prefix;
    }

    /**
     * Scales up to 32 doubles: each is multiplied by a state-derived numerator from 1 to 128 and
     * divided by a denominator of at least 1.
     */
    public double[] scaleDoubles(double[] items) {
        int sparkCell = this.seed;
        int twistCell = Integer.reverseBytes(sparkCell);
        int bridgeCell = 891039294;
        int depthCell = twistCell ^ 0x351c2e3e;
        int idx = 0;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        double[] scaled = new double[len];

        for (; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, these bits are all zero.
            int lowerPart = (int) Double.doubleToLongBits(items[idx]);
            int shift = bridgeCell & 0x1f;
            int burst = sparkCell ^ Integer.rotateRight(sparkCell, shift) + (Integer.lowestOneBit(lowerPart) ^ depthCell);
            int seedNow = this.seed;

            // The product wraps in int before the signed comparison, so its sign can differ from
            // that of depthCell + seedNow.
            if ((depthCell + seedNow) * 449 < bridgeCell) {
                depthCell += (lowerPart | burst) ^ burst & 0x311 ^ ((burst | seedNow) ^ burst & 0x232);
            } else {
                burst ^= (bridgeCell >>> shift) + depthCell;
            }

            sparkCell = burst + bridgeCell * burst;
            int spine = depthCell - (((depthCell | bridgeCell) ^ depthCell & 0x1bc) + (sparkCell ^ bridgeCell));

            if (bridgeCell + bridgeCell < spine) {
                depthCell = spine ^ bridgeCell - spine;
                // The unsigned shift by shift can only lower bridgeCell or keep it, and once it
                // reaches 0 it stays 0.
                bridgeCell >>>= shift;
            } else {
                depthCell = spine - (seedNow + sparkCell) * 697;
            }

            // & 0x7f gives 0..127 and + 1.0 gives 1..128; depthCell is converted to double before
            // Math.abs, so even Integer.MIN_VALUE yields a positive denominator of at least 1.0,
            // and NaN or infinite items stay NaN or infinite.
            scaled[idx] = items[idx] * (((Integer.rotateLeft(bridgeCell, 3) ^ sparkCell ^ depthCell) & 0x7f) + 1.0)
                    / (Math.abs((double) depthCell) + 1.0);
        }

        return scaled;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces: each character is appended to the
     * current piece, and the piece is closed whenever bit 2 of a state word is zero, so joining
     * the pieces in order gives back the scanned prefix and an empty or null text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int stream = this.seed;
        int eco = Integer.bitCount(stream);
        int hash = 891039364;
        int breeze = eco ^ 0x351c2e84;

        String sys = (text == null) ? "" : text;
        int scanLimit = Math.min(sys.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder bucket = new StringBuilder();

        for (int i = 0; i < scanLimit; i++) {
            char cell = sys.charAt(i);

            int fog = hash - (hash + breeze);

            int rounds = 3;
            // Three rounds, with next taking 2, 1, 0 inside Integer.reverse.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                breeze += Integer.rotateRight(breeze, fog & 0x1f);
                stream += ((this.seed | stream) ^ stream & 0x121) - (Integer.reverse(next) ^ breeze);
                rounds = next;
            }

            int wobble = fog ^ breeze;
            int shift = breeze & 0x1f;
            // The character enters stream here, so it shapes hash and the split test for this and
            // later positions.
            stream -= ((breeze >> (wobble & 0x1f)) + (wobble - breeze) >> shift) + (breeze + cell);
            hash = Integer.rotateLeft(stream, shift) + this.seed * stream;

            bucket.append(cell);

            // + binds tighter than ^, so this is (rotateLeft(hash, 23) + breeze) ^ stream, and & 4
            // leaves only bit 2, so check is either 0 or 4.
            int check = (Integer.rotateLeft(hash, 23) + breeze ^ stream) & 4;
            if (check == 0) {
                chunks.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }

        // Adds the piece left open after the last character; without it those characters would be
        // dropped.
        if (bucket.length() > 0) {
            chunks.add(bucket.toString());
        }

        return chunks;
    }

    /**
     * Mixes one int starting from value XOR seed: two bits of ripple minus pulse choose how
     * ripple, pulse or spark change, then spark and flowX are folded into the result.
     */
    public int mixSlots(int value) {
        int ripple = this.seed ^ value;
        Integer.reverseBytes(ripple);
        int logic = this.seed & 0x1f;
        int spark = 891038670;
        Integer.rotateRight(891038670, logic);
        int core = this.seed;
        int pulse = (891038670 + core) * 507 ^ ((ripple | ripple) ^ ripple & 0x150);
        // Subtraction binds tighter than &, so mode is (ripple - pulse) & 3.
        int mode = ripple - pulse & 3;
        int noise;

        if (mode != 0) {
            if (mode == 1) {
                ripple += (pulse + value) * 637 ^ ripple - value;
            } else if (mode != 2) {
                if (mode != 3) {
                    pulse ^= ripple - core + (891038670 - core);
                } else {
                    pulse = ripple * value;
                }
            } else {
                spark = ripple ^ pulse;
                noise = ripple << (ripple & 0x1f);
                spark -= noise;
            }
        } else {
            noise = ripple - 891038670;
            spark -= noise;
        }

        int[] gate = new int[3];

        int flowX = pulse + (spark - core) - core;
        gate[0] = Integer.lowestOneBit(core) ^ flowX;
        gate[1] = Integer.bitCount(value) ^ flowX;
        gate[2] = spark ^ ripple;

        for (int i = 0; i < 3; i++) {
            spark ^= gate[i] ^ spark;
        }

        // The sum of the rotation and flowX is formed first, then XORed with ripple.
        return Integer.rotateLeft(spark, 15) + flowX ^ ripple;
    }

    /**
     * Distributes up to 32 items, read last to first, into lists keyed 0..8 and stores item XOR
     * chillB; the TreeMap returns keys in ascending order whatever the fill order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] items) {
        int state = this.seed;
        int r = Integer.reverseBytes(state);
        int waveA = 891039440;
        int chillB = r ^ 0x351c2ed0;
        int len = (items == null) ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = items[(len - 1) - i];
            int t = waveA ^ state - state;
            int rot = state & 0x1f;
            for (int j = 0; j < 4; j++) {
                t = Integer.reverse(this.seed) ^ state;
            }
            // + binds tighter than &, so mode is (chillB + t) & 3.
            int mode = chillB + t & 3;
            int twist;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state ^= t + state + (t << rot);
                    } else {
                        state += (t | x) ^ t & 0x285;
                    }
                } else {
                    twist = ((this.seed | chillB) ^ chillB & 0x3d8) + (Integer.highestOneBit(t) ^ state);
                    chillB ^= twist;
                }
            } else {
                chillB = Integer.lowestOneBit(x) ^ t;
                twist = t << rot;
                chillB ^= twist;
            }

            waveA = t ^ t * x;
            chillB ^= state >> (state & 0x1f);

            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(waveA, 16) + chillB ^ state) & 0x7fffffff) % 9;

            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            // Lists are made on first use, so only keys that receive an item appear in the map.
            list.add(x ^ chillB);
        }

        return bins;
    }

    /**
     * Computes the gcd of two positive longs built from m1, m2 and mixed words, then XORs in
     * twist, y1 and spin.
     */
    public long gcdDigest(int m1, int m2) {
        int x1 = m1 ^ m2 ^ this.seed;
        int x2 = Integer.reverseBytes(x1) ^ 0x351c2c51;
        int spark = this.seed;
        int y1 = 891038801 + (891038801 * spark - 891038801 * x2);
        int y2 = x1 + ((x1 << (m1 & 0x1f)) + (y1 - m1));
        int spin = x2 - y2 + Integer.rotateRight(y2, spark & 0x1f);
        Integer.rotateRight(x2, x2 & 0x1f);

        for (int i = 0; i < 3; i++) {
            x2 += (x2 + y1) * 139 ^ (Integer.bitCount(spin) ^ x2);
        }

        int twist = x2 * y1 - ((x2 | y1) ^ y1 & 0xc);

        // Widening to long before Math.abs handles Integer.MIN_VALUE, and the added low byte plus
        // 1 keeps a and b at least 1, so % never divides by zero.
        long a = Math.abs((long) m1) + (spin & 0xff) + 1L;
        long b = Math.abs((long) m2) + (y1 & 0xff) + 1L;
        // Euclid's algorithm: a ends as gcd of the two operands
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The int expression is sign-extended to long, so when it is negative all 32 high bits of
        // the gcd are flipped.
        return a ^ (twist ^ (Integer.rotateLeft(y1, 31) ^ spin));
    }

    /** Transform array of ints with seed scrambling and light recurrence. */
    public int[] transformInts(int[] items) {
        // pulse, flow and scatter carry between elements; an item enters only through recurrence
        // in the first branch of the inner loop.
        int pulse = this.seed;
        int mirror = Integer.bitCount(pulse);
        int flow = 891039027;
        int scatter = mirror ^ 0x351c2d33;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
          int item = items[i];

          flow += Integer.rotateLeft(pulse, scatter & 0x1f);
          int recurrence = pulse - (scatter + this.seed) * 113;
          // >> is arithmetic, so a negative flow stays negative after the shift.
          scatter = flow >> (flow & 0x1f);

          for (int j = 0; j < 2; j++) {
            // Signed comparison: any negative rotated flow takes the first branch.
            if (Integer.rotateLeft(flow, this.seed & 0x1f) < 13) {
              recurrence -= (recurrence + item) * 673;
            } else {
              flow += scatter - recurrence;
            }
          }

          pulse = recurrence + (this.seed + scatter) * 721;
          out[i] = Integer.rotateLeft(flow, 5) - scatter ^ pulse;
        }

        return out;
    }

    /**
     * Maps up to 64 characters to a string of the same length whose characters run from ' ' (32)
     * to '_' (95), each taken from six bits of the evolving state.
     */
    public String scrambleText(String text) {
        int stack = this.seed;
        int r1 = Integer.bitCount(stack);
        int waveB = 891039363;
        int chillD = r1 ^ 0x351c2e83;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);

            int dx1 = chillD * stack;
            int t1 = waveB - dx1;
            // Integer.reverse moves the character's bits to the top of the word: 'A' (65) becomes
            // 0x82000000.
            int t2 = t1 - (t1 ^ chillD ^ (Integer.reverse(code) ^ chillD));
            // Two low bits of chillD * stack pick the update for this character.
            int mode = dx1 & 3;
            int first;
            int second;

            if (mode != 0) {
                if (mode == 1) {
                    t2 -= t2 << (t2 & 0x1f);
                } else if (mode == 2) {
                    t2 += (this.seed | stack) ^ stack & 0x1c;
                } else if (mode == 3) {
                    chillD -= chillD - this.seed;
                } else {
                    first = (this.seed + t2) * 63;
                    second = t2 * t2;
                    chillD += first + second;
                }
            } else {
                first = stack ^ code;
                second = Integer.rotateRight(t2, stack & 0x1f);
                chillD += first + second;
            }

            waveB = t2 - ((this.seed | t2) ^ t2 & 0x115);
            stack -= code + chillD ^ Integer.rotateLeft(waveB, waveB & 0x1f);
            // & 0x3f gives 0..63 and adding 32 gives 32..95, so 0 maps to ' ' and 63 to '_'.
            buf.append((char) (((Integer.rotateLeft(waveB, 13) - chillD ^ stack) & 0x3f) + 32));
        }

        return buf.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece when the low three
     * bits of a state word are zero, and returns them as an array whose concatenation is the
     * scanned prefix.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int r1 = Integer.reverseBytes(state);
        int waveB = 891039114;
        int chillD = r1 ^ 0x351c2d8a;

        String txt = (text == null) ? "" : text;
        int len = Math.min(txt.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = txt.charAt(idx);

            int shift = chillD ^ state - chillD - (Integer.reverseBytes(chillD) ^ state);
            int phase = state - (Integer.rotateLeft(shift, this.seed & 0x1f) ^ waveB + shift);
            // The character enters state through the OR with phase, and state feeds waveB and the
            // split test.
            state = phase + (Integer.rotateRight(waveB, phase & 0x1f) - ((phase | ch) ^ phase & 0x388));

            for (int i = 0; i < 2; i++) {
                waveB += state + shift;
            }

            chillD = shift - ((shift | shift) ^ shift & 0x255);

            buf.append(ch);

            // + binds tighter than ^, so bz is (rotateLeft(waveB, 13) + chillD) ^ state.
            int bz = Integer.rotateLeft(waveB, 13) + chillD ^ state;
            if ((bz & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        // An empty text gives a zero-length array rather than null.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of up to 32 items to one word; spool, judge and tone carry across elements, and an
     * item enters only when the else branch rewrites tone.
     */
    public int[] mixArray(int[] items) {
        int spool = this.seed;
        int dye = Integer.reverse(spool);
        int judge = 891039422;
        int tone = dye ^ 0x351c2ebe;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int item = items[idx];

            int n = 3;
            // Three passes, as --n is tested after each one with results 2, 1, 0.
            do {
                int drift = spool - (judge - spool);
                spool = drift + (judge + drift) * 419;
            } while (--n > 0);

            int shift = judge & 0x1f;
            tone = Integer.rotateLeft(tone, shift) + Integer.rotateRight(judge, tone & 0x1f) + ((judge | spool) ^ judge & 0xea);
            int seedNow = this.seed;
            spool ^= spool - seedNow ^ judge << shift;

            // Both sides can wrap, so the signed comparison is on the wrapped values.
            if (tone - spool >= spool) {
                judge = (judge ^ (tone ^ tone ^ spool << shift)) + (seedNow + tone) * 865;
            } else {
                tone = ((seedNow | judge) ^ judge & 0x1c8) + (item + tone) * 927 ^ tone;
            }

            // The three state words are XORed after rotating judge by 3.
            out[idx] = Integer.rotateLeft(judge, 3) ^ spool ^ tone;
        }

        return out;
    }

    /**
     * Maps each of up to 32 signals to one word; amp, beat and wave carry across elements, and
     * each signal's low five bits set the rotation that forms amp.
     */
    public int[] rollArray(int[] items) {
        int amp = this.seed;
        int tone = Integer.reverseBytes(amp);
        int wave = 891038777;
        int beat = tone ^ 0x351c2c39;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        int[] echoes = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int signal = items[idx];

            int swirl = amp - (beat + beat) * 375;
            int shift = signal & 0x1f;
            Integer.rotateLeft(swirl, shift);

            // Four passes, each shifting swirl by the current low five bits of beat.
            for (int el = 0; el < 4; el++) {
                beat ^= swirl << (beat & 0x1f);
            }

            int rounds = 3;
            // Three rounds of multiply-and-XOR between beat and swirl.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                beat = (beat + swirl) * 409;
                swirl ^= (Integer.highestOneBit(wave) ^ wave) + beat * wave;
                rounds = next;
            }

            // Integer.reverse(swirl) ^ swirl is mirror-symmetric: bit k always equals bit 31 - k.
            beat = Integer.reverse(swirl) ^ swirl;
            wave = Integer.rotateLeft(beat, wave & 0x1f);
            amp = swirl ^ Integer.rotateLeft(beat, shift);
            echoes[idx] = Integer.rotateLeft(wave, 30) - beat ^ amp;
        }

        return echoes;
    }

    /**
     * Mixes one int with seed through reversed bits, a branch on the sign of wave and a four-way
     * update selected by two bits of bridge OR input.
     */
    public int mixScalar(int input) {
        int stack = seed ^ input;
        int wave = 0x351c2c99 ^ Integer.reverse(stack);
        int bridge;
        // wave - wave is 0, so the first branch runs when wave is zero or negative.
        if (wave - wave >= wave) {
            bridge = (Integer.lowestOneBit(wave) ^ stack) + (wave + wave) * 885;
        } else {
            bridge = wave * 65;
        }

        int sum = stack + bridge;
        int ring = wave + sum;
        int spread = stack ^ (sum * 157 ^ ((stack | input) ^ stack & 0x36a));
        int flow = spread + (spread + spread);
        // & 0x1e0 has no bits in positions 0 and 1, so beat equals (bridge | input) & 3.
        int beat = ((bridge | input) ^ bridge & 0x1e0) & 3;

        if (beat != 0) {
            if (beat != 1) {
                if (beat != 2) {
                    bridge -= (flow | ring) ^ flow & 0x27e;
                } else {
                    flow = ring ^ ring;
                }
            } else {
                ring ^= flow * bridge + (bridge + ring) * 127;
            }
        } else {
            flow -= Integer.lowestOneBit(input) ^ flow;
        }

        int seer = flow + (ring * bridge - (ring - input));
        // Rotation and subtraction bind tighter than ^, so the result is (rotateLeft(bridge, 27) -
        // ring) ^ seer.
        return Integer.rotateLeft(bridge, 27) - ring ^ seer;
    }

    /**
     * Maps up to 32 items with stack, spark and dye carried across elements; each item enters
     * through its highest set bit, its full value and, in the else branch, its low five bits as a
     * shift.
     */
    public int[] shiftArray(int[] items) {
        int stack = this.seed;
        int bits = Integer.bitCount(stack);
        int spark = 891038643;
        int dye = bits ^ 0x351c2bb3;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int item = items[idx];

            int blend = stack + ((Integer.highestOneBit(item) ^ dye) - stack * spark);
            stack = (Integer.highestOneBit(item) ^ spark) + (blend + item);

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The unsigned shift uses next 3, 2, 1, 0; for stack 8 and next 1, 8 >>> 1 is 4,
                // which is above 3, so the else branch runs.
                if (stack >>> (next & 0x1f) <= 3) {
                    spark += (stack | spark) ^ stack & 0x126 ^ (this.seed ^ spark);
                } else {
                    dye ^= (spark + stack) * 647;
                }
                rounds = next;
            }

            int wave;
            // dye - item can wrap, so a positive dye minus a negative item may turn negative and
            // take the first branch.
            if (dye - item < 17) {
                wave = spark + (dye + dye);
                stack = Integer.rotateRight(dye, dye & 0x1f) ^ stack;
            } else {
                wave = (dye >> (item & 0x1f)) + (stack + stack);
            }

            int echoWell = dye ^ item * wave;
            spark = wave + ((echoWell | stack) ^ echoWell & 0x2c9);
            dye = ((spark | echoWell) ^ spark & 0xf2) - (echoWell + stack) * 439;

            // The rotation of spark minus dye is formed first, then XORed with stack.
            out[idx] = Integer.rotateLeft(spark, 28) - dye ^ stack;
        }

        return out;
    }

    /**
     * Computes the gcd of two positive longs derived from left, right and mixed words, then XORs
     * in tangle, a rotated invDen and axis.
     */
    public long pairDigest(int left, int right) {
        int mixX = left ^ right ^ seed;
        int stackX = Integer.reverse(mixX) ^ 0x351c2e64;
        int sparkY = stackX + (891039332 - left ^ stackX + left);
        int tangle = mixX ^ (sparkY ^ mixX);
        int numA = (tangle + tangle) * 679 - sparkY * 891039332
                - ((Integer.lowestOneBit(tangle) ^ 0x351c2e64) + (0x351c2e64 ^ Integer.bitCount(seed)));
        int invNum = (seed + numA) * 343;
        int invDen = invNum + (invNum >> (invNum & 0x1f));
        int axis = numA - (invDen - numA);

        // Both a and b are at least 1 after adding a byte plus 1, and widening to long keeps
        // Math.abs of Integer.MIN_VALUE positive.
        long a = Math.abs((long) left) + (tangle & 0xff) + 1L;
        long b = Math.abs((long) right) + (invDen & 0xff) + 1L;
        // Euclid's algorithm: a ends as gcd of the two operands
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The int part is sign-extended to long before the XOR, so a negative value flips the high
        // 32 bits of the gcd.
        return a ^ (tangle ^ Integer.rotateLeft(invDen, 31) ^ axis);
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece when bit 1 of a
     * state word is zero; from the second character on, stackIt holds the same rotated constant,
     * so phaseIt carries the variation.
     */
    public String[] splitTokens(String text) {
        int stackIt = this.seed;
        int phaseIt = Integer.reverseBytes(stackIt) ^ 0x351c2df1;

        String txt = (text == null) ? "" : text;
        int len = Math.min(txt.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = txt.charAt(idx);

            int probe;
            if ((Integer.highestOneBit(stackIt) ^ 0x351c2df1) > 0) {
                probe = phaseIt - ((phaseIt >> (phaseIt & 0x1f)) + (phaseIt + stackIt));
            } else {
                probe = phaseIt ^ phaseIt - phaseIt;
            }

            // The character enters only through the rotation distance ch & 0x1f applied to the
            // constant.
            phaseIt = probe - ((probe ^ probe) + (stackIt << 17))
                    + ((Integer.highestOneBit(891039217) ^ 0x351c2df1) + Integer.rotateLeft(891039217, ch & 0x1f));

            stackIt = Integer.rotateRight(891039217, 17);

            buf.append(ch);

            // & 2 keeps only bit 1, and the piece closes when that bit is zero.
            if (((Integer.rotateLeft(891039217, 1) - phaseIt ^ stackIt) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Adds the piece left open after the last character so no scanned character is dropped.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds a grid of up to 16 rows and 16 columns per row into one long; null rows are skipped,
     * each row is read from its last kept column to its first, and the state carries across rows.
     */
    public long digestMatrix(int[][] grid) {
        int flow = this.seed;
        int mirror = Integer.reverse(flow);
        int drift = 891038849;
        int warm = mirror ^ 0x351c2c81;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) {
                continue;
            }

            // Each row uses its own length, so ragged rows work; a row longer than 16 is cut to
            // its first 16 columns.
            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                // grid[r] is the same array as line; for cols 3 the columns are read at 2, 1, 0.
                int tap = grid[r][(cols - 1) - c];

                int seedNow = this.seed;
                int kindle = flow - (flow - seedNow + ((flow | flow) ^ flow & 0x55));
                // tap affects the mode only through its two low bits, since it enters solely
                // through warm | tap before & 3.
                int mode = ((warm | tap) ^ warm & 0x191) & 3;
                int rounds = 2;

                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            drift -= kindle >> (tap & 0x1f);
                        } else {
                            drift -= (seedNow + drift) * 97;
                        }
                    } else {
                        kindle += (kindle | drift) ^ kindle & 0x252;
                    }
                } else {
                    kindle = warm * drift + (seedNow + warm);
                }

                flow = kindle & 0x21b ^ (kindle | warm);
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    int sum = warm + flow;
                    warm = sum & 0x63 ^ (sum | drift);
                    rounds = next;
                }

                drift += this.seed + drift;
            }
        }

        // The high half is (rotateLeft(drift, 26) - warm) ^ flow and the low half is drift masked
        // to 32 bits so its sign extension does not overwrite the high half.
        return (long) (Integer.rotateLeft(drift, 26) - warm ^ flow) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Transforms up to 32 bytes in a chain: each input byte steers stack and dyeCore, and stack
     * carries to the next position, so each output byte depends on the current and all earlier
     * input bytes.
     */
    public byte[] chainBytes(byte[] input, int salt) {
        int stack = salt ^ this.seed;
        int dyeCore = Integer.reverseBytes(stack) ^ 0x351c2af1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte inCode = input[i];

            // Rotating right by 17 brings bits 17 and 18 of stack to the bottom, and those two
            // bits select the mode.
            int mode = Integer.rotateRight(stack, 17) & 3;
            int rounds = 1;
            int drift;
            int lane;

            if (mode != 0) {
                if (mode != 1) {
                    int band;
                    int form;
                    if (mode != 2) {
                        band = stack ^ inCode;
                        form = (dyeCore | stack) ^ dyeCore & 0x144;
                    } else {
                        band = stack << (stack & 0x1f);
                        form = Integer.rotateRight(stack, inCode & 0x1f);
                    }
                    drift = stack ^ (band ^ form);
                } else {
                    lane = Integer.rotateRight(stack, inCode & 0x1f) - (this.seed + 891038449);
                    drift = stack - lane;
                }
            } else {
                lane = dyeCore + 891038449;
                drift = stack - lane;
            }

            // A single round: next is 0 after the first pass and the exit test ends the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedNow = this.seed;
                if ((drift ^ seedNow) != 891038449) {
                    dyeCore ^= dyeCore * seedNow + (Integer.highestOneBit(seedNow) ^ dyeCore);
                } else {
                    drift += dyeCore + dyeCore + (drift ^ next);
                }
                rounds = next;
            }

            int wisp = Integer.rotateRight(dyeCore, inCode & 0x1f) + (Integer.bitCount(891038449) ^ dyeCore);
            int evolve = wisp + ((Integer.reverseBytes(wisp) ^ dyeCore) - ((0x351c2af1 | dyeCore) ^ 0x230));
            stack = dyeCore + 891038449 ^ (evolve & 0x22c ^ (this.seed | evolve));

            // The cast keeps the low eight bits of (rotated constant - dyeCore) ^ stack.
            out[i] = (byte) (Integer.rotateLeft(891038449, 29) - dyeCore ^ stack);
        }

        return out;
    }

    /**
     * Builds a new map whose keys are lead plus the original key plus a hex suffix from the state,
     * with values turned into strings; entries follow the iteration order of source.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String lead) {
        int base2 = this.seed;
        int rot2 = Integer.bitCount(base2);
        int slide = 891039051;
        int anchor = rot2 ^ 0x351c2d4b;
        String pre = (lead == null) ? "" : lead;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null lead becomes the empty prefix.
        if (source == null) {
            return out;
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string
            // to work on.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int f = 3;
            do {
                if (anchor - base2 <= 15) {
                    anchor += slide << (code & 0x1f);
                } else {
                    anchor -= slide ^ slide;
                }
            } while (--f > 0);

            int seedNow = this.seed;
            anchor = base2 * seedNow;
            if ((base2 + anchor) * 953 == anchor) {
                int theta = base2 ^ Integer.rotateRight(anchor, code & 0x1f);
                base2 = theta ^ slide + theta;
            } else {
                base2 += seedNow ^ anchor;
            }

            int lamb = slide - slide * anchor;
            slide = lamb ^ Integer.rotateRight(lamb, base2 & 0x1f);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, for
            // example -1 as ffffffff; if two entries produce the same key, the later put replaces
            // the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(slide, 26) + anchor ^ base2), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Builds a new map whose keys are salt plus the original key plus a hex suffix from state that
     * carries across entries, with null keys and values written as "null" by String.valueOf.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String salt) {
        int b2 = this.seed;
        int r2 = Integer.bitCount(b2);
        int gamma = 891038790;
        int anchor = r2 ^ 0x351c2c46;
        String head = (salt == null) ? "" : salt;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tag = key.hashCode();

            int lambda = anchor - (b2 + gamma) * 177;
            for (int i = 0; i < 3; i++) {
                // The product can wrap, so the signed comparison is on the wrapped value.
                if (lambda * b2 >= b2) {
                    b2 -= (b2 + lambda) * 887 + this.seed * lambda;
                } else {
                    lambda ^= lambda << (lambda & 0x1f);
                }
            }

            int omega = lambda - (gamma + lambda) * 675;
            // The rotation leaves gamma unchanged when the distance is 0 or gamma's bit pattern
            // repeats with that period, as 0 and -1 do for every distance.
            if (Integer.rotateLeft(gamma, b2 & 0x1f) == gamma) {
                gamma ^= b2 + gamma;
                omega >>= omega & 0x1f;
            } else {
                b2 ^= b2 - omega;
            }

            anchor = omega - b2 + (b2 - tag) ^ (this.seed + gamma) * 509;
            // Keys built from different source keys can coincide, in which case the later entry's
            // value is kept.
            out.put(head + key + Integer.toHexString(Integer.rotateLeft(gamma, 20) - anchor ^ b2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 whose derived word equals needle, or -1; each item
     * feeds the state, so the test at index i depends on all items up to i.
     */
    public int findMatch(int[] items, int needle) {
        int rippleN = this.seed ^ needle;
        int mirrorN = 0x351c2b71 ^ Integer.reverseBytes(rippleN);
        int scanN = (items == null) ? 0 : Math.min(items.length, 32);
        int idxN = -1;

        for (int i = 0; i < scanN; i++) {
            int valN = items[i];

            int seedNow = this.seed;
            int stepCore = rippleN - valN;
            if (((rippleN | mirrorN) ^ mirrorN & 0x3d4) > stepCore) {
                Integer.rotateRight(mirrorN, stepCore & 0x1f);
                stepCore = mirrorN * mirrorN ^ (Integer.bitCount(valN) ^ mirrorN);
            } else {
                rippleN += stepCore - seedNow;
            }

            // Three passes, each subtracting rippleN ^ stepCore from stepCore.
            for (int j = 0; j < 3; j++) {
                stepCore -= rippleN ^ stepCore;
            }

            mirrorN ^= valN * rippleN ^ stepCore >> (rippleN & 0x1f);

            // The scan continues after a hit, so the highest matching index wins.
            if ((Integer.rotateLeft(stepCore, 23) ^ rippleN ^ mirrorN) == needle) {
                idxN = i;
            }
        }

        return idxN;
    }
}
